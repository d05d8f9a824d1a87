/*
 * Registers a new account by posting the form's five fields to the register call. A reply with
 * result "1" and records opens ActivityOTP with the returned contact, OTP and api_token, and this
 * screen closes. bindview() fills the view fields that the click listeners and register() read, so
 * it must run before either of them. Only the mobile number is required, and every failed reply
 * keeps the user here with a toast.
 */
package com.lanrotor.callchatbot.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityRegister extends AppCompatActivity {
    EditText et_first_name, et_last_name, et_email, et_contact, et_dealerid;
    LinearLayout ll_signup_btn;
    TextView tv_login;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_register);
        context = this;
        bindview();
        // A mobileNo extra, when present, prefills the contact field.
        if (getIntent().hasExtra("mobileNo")) {
            et_contact.setText(getIntent().getStringExtra("mobileNo"));
        }

        ll_signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed contact is checked; the other fields may be empty and are then
                // sent as empty strings.
                if (et_contact.getText().toString().trim().equals("")) {
                    Toast.makeText(context, "Please enter your mobile number", Toast.LENGTH_SHORT).show();
                } else {
                    register();
                }
            }
        });

        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login replaces this screen rather than stacking on top of it.
                startActivity(new Intent(context, ActivityLogin.class));
                finish();
            }
        });
    }

    public void bindview() {
        et_first_name = findViewById(R.id.et_first_name);
        et_last_name = findViewById(R.id.et_last_name);
        et_email = findViewById(R.id.et_email);
        et_contact = findViewById(R.id.et_contact);
        et_dealerid = findViewById(R.id.et_dealerid);
        ll_signup_btn = findViewById(R.id.ll_signup_btn);
        tv_login = findViewById(R.id.tv_login);
    }

    private void register() {
        Api api = Base_Url.getClient().create(Api.class);
        // The dialog is made non-cancelable, so it stays up until onResponse or onFailure
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        pd.setCancelable(false);

        Call<ResponseLogin> call = api.register(et_first_name.getText().toString().trim(), et_last_name.getText().toString().trim(),
                et_email.getText().toString().trim(), et_contact.getText().toString().trim(), et_dealerid.getText().toString().trim());
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // Callbacks arrive on the main thread through Base_Url's callback executor, so
                // dismissing the dialog and showing toasts here happen on the UI thread.
                pd.dismiss();
                ResponseLogin res = response.body();
                // An HTTP error leaves body() null and lands in the else branch, as does any
                // result other than "1".
                if (res != null && "1".equals(res.getResult()) && res.getRecords() != null) {
                    Intent intent = new Intent(context, ActivityOTP.class);
                    intent.putExtra("mobileNo", res.getRecords().getContact());
                    intent.putExtra("otp", res.getRecords().getSms_otp());
                    intent.putExtra("api_token", res.getApi_token());
                    startActivity(intent);
                    finish();
                } else {
                    // The server's message is shown when there is one; otherwise a fixed fallback
                    // text is shown.
                    Toast.makeText(context, res != null && res.getMessage() != null ? res.getMessage() : "Registration failed", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                // Network and conversion failures log the cause and close the dialog before the
                // toast appears.
                Log.e("response", "error : " + t.getMessage());
                pd.dismiss();
                Toast.makeText(context, "Check your connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
