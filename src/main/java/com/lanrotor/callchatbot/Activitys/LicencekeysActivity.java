package com.lanrotor.callchatbot.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * The Licence Keys screen.
 */
public class LicencekeysActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_licencekeys);
    }
}
