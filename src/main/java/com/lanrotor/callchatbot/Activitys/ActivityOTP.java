/*
 * Verifies the OTP for a phone number passed from the login screen. onCreate reads mobileNo, otp
 * and api_token from the Intent extras. The submit tap requires the entered code to have at least
 * four characters, then verifyOtp posts the number and code to check_otp. On success it stores a
 * session token and a login flag in preferences and restarts MainActivity as a fresh task,
 * dropping the login screens behind it.
 */
package com.lanrotor.callchatbot.Activitys;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.ui.OtpView;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityOTP extends AppCompatActivity {
    LinearLayout ll_submit;
    Context context;
    OtpView otpView;
    String mobileNo = "", otp = "";
    String userOtp = "";
    String api_token = "";
    TextView tv_mobile;
    ImageView iv_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this,true);
        setContentView(R.layout.activity_otp);
        context = this;
        bindview();

        if (getIntent().hasExtra("mobileNo")) {
            // Only the presence of mobileNo is tested. When it is missing, all three fields keep
            // their empty defaults and the mobile label is not set.
            mobileNo = getIntent().getExtras().getString("mobileNo");
            otp = getIntent().getExtras().getString("otp");
            api_token = getIntent().getExtras().getString("api_token");
            tv_mobile.setText(mobileNo);
        }

        // Focus OTP field
        otpView.requestFocus();

        ll_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userOtp = otpView.getText();
                // For example, "12" shows the full-code toast, "1234" calls verifyOtp, and an
                // empty entry shows the enter-OTP toast.
                if (mobileNo != null && !userOtp.equals("")) {
                    if (userOtp.length() < 4) {
                        Toast.makeText(context, "Please enter the full 4-digit code", Toast.LENGTH_SHORT).show();
                    } else {
                        verifyOtp(mobileNo, userOtp);
                    }
                } else {
                    Toast.makeText(context, "Please enter the OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void verifyOtp(String mobileNo, String otp) {
        Api api = Base_Url.getClient().create(Api.class);
        final ProgressDialog pd = new ProgressDialog(context);
        pd.setMessage("Verifying OTP...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        pd.setCancelable(false);

        Call<ResponseLogin> call = api.check_otp(mobileNo, otp);

        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // Dismissing first means every branch below, whether success, rejection or an
                // empty body, leaves the dialog closed.
                pd.dismiss();
                if (response != null && response.body() != null) {
                    ResponseLogin res = response.body();
                    if (res.getResult() != null && res.getResult().equals("1")) {
                        Toast.makeText(context, res.getMessage() != null ? res.getMessage() : "Verification Successful", Toast.LENGTH_SHORT).show();

                        // The token is chosen in this order: the top-level api_token, then the one
                        // inside records, then the token passed in from login. For example, an
                        // empty top-level token with a records token of "abc" saves "abc".
                        String token = res.getApi_token();
                        if ((token == null || token.isEmpty()) && res.getRecords() != null) {
                            token = res.getRecords().getApi_token();
                        }

                        if (token == null || token.isEmpty()) {
                            token = api_token; // Fallback to the one from the Intent
                        }

                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.api_token, token);
                        // The login flag is stored as the string "true", not as a boolean.
                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.islogin, "true");

                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK combined with CLEAR_TASK empties the existing task, so Back
                        // from MainActivity does not return to the OTP or login screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else {
                        String msg = res.getMessage();
                        Toast.makeText(context, msg != null ? msg : "Invalid OTP", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // No response body, treat it as a server error.
                    Toast.makeText(context, "Server Error. Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                pd.dismiss();
                // Network failures show the exception message to the user, unlike the login
                // screen, which only logs it.
                Toast.makeText(context, "Network Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void bindview() {
        otpView = findViewById(R.id.otpView);
        ll_submit = findViewById(R.id.ll_submit);
        tv_mobile = findViewById(R.id.tv_mobile);
        iv_back = findViewById(R.id.iv_back);
    }
}
