/*
 * Routes every launch straight from onCreate and then finishes, so the splash layout shows only
 * briefly and back never returns here.
 */
package com.lanrotor.callchatbot.Activitys;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

/**
 * The launcher: a signed-in user goes to MainActivity, anyone else to ActivityLogin.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_splash);
        // Signed in means the islogin preference is exactly "true" and a non-empty api_token is
        // stored; if either is missing, the user goes to ActivityLogin.
        boolean loggedIn = SharedPrefrenceConfig.getPrefString(this, Constance.islogin, "").equals("true")
                && !SharedPrefrenceConfig.getPrefString(this, Constance.api_token, "").isEmpty();
        startActivity(new Intent(this, loggedIn ? MainActivity.class : ActivityLogin.class));
        finish();
    }
}
