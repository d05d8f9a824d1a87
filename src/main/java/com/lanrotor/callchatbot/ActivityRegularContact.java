/*
 * Inflates activity_regular_contact after EdgeToEdgeHelper.apply(this, true) and binds no views,
 * listeners or data of its own.
 */
package com.lanrotor.callchatbot;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * The DND Contacts screen.
 */
public class ActivityRegularContact extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_regular_contact);
    }
}
