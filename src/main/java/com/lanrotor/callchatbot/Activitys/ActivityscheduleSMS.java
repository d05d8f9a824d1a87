/*
 * Lists schedules in a vertical RecyclerView whose ScheduleSMSAdapter is handed
 * Constance.scheduleType to load, and the title follows the same value. Constance.scheduleType is
 * read once in onCreate, so it must be set before this screen starts, and a null value would throw
 * at the first equals.
 */
package com.lanrotor.callchatbot.Activitys;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.adapter.ScheduleSMSAdapter;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

/**
 * Lists the schedules of the type in Constance.scheduleType.
 */
public class ActivityscheduleSMS extends AppCompatActivity {
    ImageView iv_back;
    RecyclerView recyclerView;
    ScheduleSMSAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_activityschedule_sms);
        iv_back = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recyclerView);
        TextView tv_title = findViewById(R.id.tv_title);
        // "birthday" and "payment" get their own titles; any other type shows the generic title.
        tv_title.setText(Constance.scheduleType.equals("birthday") ? "Birthday Schedule SMS"
                : Constance.scheduleType.equals("payment") ? "Payment Schedule SMS" : "Schedule SMS");
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ScheduleSMSAdapter(this, null);
        recyclerView.setAdapter(adapter);
        adapter.fetchScheduleSMSData(Constance.scheduleType);
        iv_back.setOnClickListener(v -> {
            // Back starts MainActivity anew and then finishes, instead of returning to whatever
            // screen lies below.
            startActivity(new Intent(ActivityscheduleSMS.this, MainActivity.class));
            finish();
        });
    }
}
