/*
 * Shows a text screen whose title is the COMES extra as given, with the body chosen from the same
 * extra; the back icon closes the screen.
 */
package com.lanrotor.callchatbot.Activitys;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * Shows the privacy policy or the help text, as the extra COMES names.
 */
public class ActivityAboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_about_us);
        String comes = getIntent().getStringExtra("COMES");
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvDesc = findViewById(R.id.tv_desc);
        tvTitle.setText(comes);
        // Only the exact value "Help" picks the help text; anything else, including a missing
        // extra, shows the privacy policy.
        tvDesc.setText("Help".equals(comes) ? R.string.help : R.string.privacypolicy);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }
}
