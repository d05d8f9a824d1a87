/*
 * Starts sign-in by phone number. The sign-in tap sends the typed contact to the login_sms
 * endpoint, and the result code decides the next step: open the OTP screen, show the server's
 * message, or offer registration. On success the contact, the returned sms_otp and the api_token
 * go to ActivityOTP as Intent extras, and this screen finishes so Back does not return to it. The
 * sign-up text opens ActivityRegister with no extras. A blocking progress dialog covers each
 * request and is dismissed on every response and failure path.
 */
package com.lanrotor.callchatbot.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends AppCompatActivity {
    EditText et_contact;
    LinearLayout ll_signin_btn;
    TextView tv_signup;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this,true);
        setContentView(R.layout.activity_login);
        context = this;
        // bindview must run after setContentView, because findViewById only finds views in the
        // inflated layout. The listeners below use these fields directly.
        bindview();


        ll_signin_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This is an exact empty-string compare, so whitespace-only input is still sent. A
                // truly empty field does nothing and shows no message.
                if (!et_contact.getText().toString().equals("")) {
                    getlogin();
                }
            }
        });

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, ActivityRegister.class);
                startActivity(i);

            }
        });
    }

    public void bindview() {
        et_contact = findViewById(R.id.et_contact);
        ll_signin_btn = findViewById(R.id.ll_signin_btn);
        tv_signup = findViewById(R.id.tv_signup);
    }

    private void getlogin() {
        Api api = Base_Url.getClient().create(Api.class);

        // The dialog is made non-cancelable, so the user cannot close it while the call is in
        // flight. Every callback branch below therefore has to call pd.dismiss(), or the screen
        // stays blocked.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        pd.setCancelable(false);


        // The raw, untrimmed text is sent, and the same text is reused as mobileNo if the user is
        // sent on to registration.
        Call<ResponseLogin> call = api.login_sms(et_contact.getText().toString());


        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // A null body covers replies with no parsed content, including non-2xx statuses;
                // those fall through to the final else.
                if (response != null && response.body() != null) {
                    ResponseLogin res = response.body();
                    // Result codes are compared as strings. "1" leads to the OTP screen, "2" shows
                    // the server's own message, and anything else, including a null result, is
                    // treated as an unregistered number.
                    if (res.getResult() != null && res.getResult().equals("1")) {
                        if (response.body() != null && response.body().getRecords() != null) {
                            Intent intent = new Intent(context, ActivityOTP.class);
                            // These extra keys, mobileNo, otp and api_token, are the ones
                            // ActivityOTP reads in its onCreate.
                            intent.putExtra("mobileNo", response.body().getRecords().getContact());
                            intent.putExtra("otp", response.body().getRecords().getSms_otp());
                            intent.putExtra("api_token", response.body().getApi_token());
                            pd.dismiss();
                            startActivity(intent);
                            finish();

                        } else {
                            // A "1" result without records only closes the dialog, which leaves
                            // the user on this screen with no message.
                            pd.dismiss();
                        }
                    } else if (res.getResult() != null && res.getResult().equals("2")) {
                        pd.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage(response.body().getMessage())
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else {
                        pd.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        // Choosing Ok passes the typed number to ActivityRegister under mobileNo
                        // and closes this screen. Cancel only closes the dialog.
                        builder.setMessage("You need to register first.")
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                        Intent i = new Intent(context, ActivityRegister.class);
                                        i.putExtra("mobileNo", et_contact.getText().toString());
                                        startActivity(i);
                                        finish();
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                        // getButton returns the dialog's buttons only after show() has created
                        // them, which is why the colours are set after alertDialog.show().
                        Button negativeButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        Button positiveButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        negativeButton.setTextColor(getResources().getColor(R.color.colortext));
                        positiveButton.setTextColor(getResources().getColor(R.color.colortext));
                    }


                } else {
                    pd.dismiss();
                    Toast.makeText(ActivityLogin.this, "" + response.errorBody(), Toast.LENGTH_SHORT).show();
                    Log.d("TAG", "onResponse: " + response.errorBody());
                    Log.d("TAG", "onResponse: " + response.body());
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {

                // A network or parse failure only logs and closes the dialog, so the user sees no
                // message.
                Log.e("response", "error : " + t.getMessage());
                pd.dismiss();

            }
        });
    }

}
