/*
 * Shows one button that asks, on every press, for the phone-state, call-log, SMS and contacts
 * permissions.
 */
package com.lanrotor.callchatbot;

import android.Manifest;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * Asks for the phone permissions that the call detection needs.
 */
public class AppPermissionActivity extends AppCompatActivity {
    /**
     * Tags this request so that the permission result callback can tell it apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_app_permission);
        findViewById(R.id.btn_allow_permissions).setOnClickListener(v -> {
            // From Android 13 (TIRAMISU) on, READ_PHONE_NUMBERS is left out of the request; older
            // versions ask for it along with the other four.
            String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                    ? new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS}
                    : new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_NUMBERS};
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        });
    }
}
