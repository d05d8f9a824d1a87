/*
 * Inflates activity_purchase after EdgeToEdgeHelper.apply(this, true) and binds no views,
 * listeners or data of its own, so nothing here reacts to input.
 */
package com.lanrotor.callchatbot.Activitys;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * The Purchase screen. STAND-IN: billing is not rebuilt here, so no purchase can be made and
 * accounts stay unpaid.
 */
public class PurchaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_purchase);
    }
}
