/*
 * Inflates activity_settings after EdgeToEdgeHelper.apply(this, true) and attaches no views,
 * listeners or data of its own.
 */
package com.lanrotor.callchatbot.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * The App Settings screen.
 */
public class ActivitySettings extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_settings);
    }
}
