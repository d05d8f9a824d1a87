/*
 * Takes a licence key from a text field and handles two taps. The activation button trims the
 * input and either warns that it is empty or hands it to activateLicence, which shows the key in a
 * toast. The resend link only shows a toast pointing the user to support.
 */
package com.lanrotor.callchatbot.Activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

public class ActivityKeyValidationActivity extends AppCompatActivity {

    private EditText inputLicenceKey;
    private AppCompatButton btnActivation;
    private TextView linkResendKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        EdgeToEdgeHelper.apply(this,true);

        setContentView(R.layout.activity_key_validation);

        inputLicenceKey = findViewById(R.id.input_licence_key);
        btnActivation = findViewById(R.id.btn_activation);
        linkResendKey = findViewById(R.id.link_resend_key);

        btnActivation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming before the empty check means a key of only spaces, such as "   ", shows
                // the warning instead of reaching activateLicence.
                String licenceKey = inputLicenceKey.getText().toString().trim();

                if (licenceKey.isEmpty()) {
                    Toast.makeText(ActivityKeyValidationActivity.this, "Please enter a valid Licence Key", Toast.LENGTH_SHORT).show();
                } else {
                    activateLicence(licenceKey);
                }
            }
        });

        linkResendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(ActivityKeyValidationActivity.this, "Contact support for Licence Key", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Receives a key that is already trimmed and non-empty. It only reports the key in a short
     * toast, makes no network call and stores nothing.
     */
    private void activateLicence(String licenceKey) {
        Toast.makeText(this, "Activating Licence: " + licenceKey, Toast.LENGTH_SHORT).show();
    }
}
