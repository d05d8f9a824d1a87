/*
 * Loads the profile for the stored api_token and lists each licence key's getKey() text in
 * listView1 through a plain ArrayAdapter. Nothing is shown until the reply arrives. A reply
 * without records or keys leaves the list with no adapter at all.
 */
package com.lanrotor.callchatbot.Activitys;

import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.model.mode_licenseKeys;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Licence Keys screen: the account's licence keys, one row each, from its profile.
 */
public class LicencekeysActivity extends AppCompatActivity {
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_licencekeys);
        listView = findViewById(R.id.listView1);
        // A missing token is sent as an empty string, and the request still goes out.
        getprofile(SharedPrefrenceConfig.getPrefString(this, Constance.api_token, ""));
    }

    private void getprofile(String token) {
        Api api = Base_Url.getClient().create(Api.class);
        // An empty type asks for the profile without a schedule filter.
        Call<ResponseLogin> call = api.getProfile(token, "");
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                // An HTTP error gives a null body, so that case also ends here silently, with no
                // toast.
                if (response.body() != null && response.body().getRecords() != null
                        && response.body().getRecords().getLicenseKeys() != null) {
                    ArrayList<String> keys = new ArrayList<>();
                    for (mode_licenseKeys licenseKey : response.body().getRecords().getLicenseKeys()) {
                        keys.add(licenseKey.getKey());
                    }
                    // Each key becomes one row in the platform's single-line list item.
                    listView.setAdapter(new ArrayAdapter<>(LicencekeysActivity.this, android.R.layout.simple_list_item_1, keys));
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {
                Log.d("TAG", "onFailure: " + t.getMessage());
                // Only a network or conversion failure produces a toast.
                Toast.makeText(LicencekeysActivity.this, "Check your connection", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
