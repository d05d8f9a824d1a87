/*
 * Queries the device call log for one call type and lists each call's name and time in a
 * SimpleAdapter over listView1. txtNoData is shown when nothing is found, and the CALL_TYPE extra
 * sets both the query's type and the title.
 */
package com.lanrotor.callchatbot.Activitys;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The device's calls of one type (extra CALL_TYPE: incoming, outgoing or missed), newest first.
 */
public class CallLogActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_call_log);
        String callType = getIntent().getStringExtra("CALL_TYPE");
        // A missing or unknown CALL_TYPE falls back to incoming calls and the Incoming Calls
        // title.
        int type = "outgoing".equals(callType) ? CallLog.Calls.OUTGOING_TYPE
                : "missed".equals(callType) ? CallLog.Calls.MISSED_TYPE : CallLog.Calls.INCOMING_TYPE;
        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("outgoing".equals(callType) ? "Outgoing Calls" : "missed".equals(callType) ? "Missed Calls" : "Incoming Calls");
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        List<Map<String, String>> rows = new ArrayList<>();
        // Formats as day-month-year followed by 12-hour time with an AM/PM marker, in the device
        // locale.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm a", Locale.getDefault());
        // The type is passed as a selection argument and rows come newest first.
        // Try-with-resources closes the cursor, and a null cursor just leaves the list empty.
        try (Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.CACHED_NAME, CallLog.Calls.NUMBER, CallLog.Calls.DATE},
                CallLog.Calls.TYPE + " = ?", new String[]{String.valueOf(type)}, CallLog.Calls.DATE + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                Map<String, String> row = new HashMap<>();
                // A call with no cached contact name shows its number instead.
                row.put("name", name == null || name.isEmpty() ? cursor.getString(1) : name);
                row.put("date", format.format(new Date(cursor.getLong(2))));
                rows.add(row);
            }
        } catch (SecurityException e) {
            // Without the call-log permission the list stays empty.
        }
        ListView listView = findViewById(R.id.listView1);
        // The keys name and date fill contact_name and detailsTextView in each item_call_log row.
        listView.setAdapter(new SimpleAdapter(this, rows, R.layout.item_call_log,
                new String[]{"name", "date"}, new int[]{R.id.contact_name, R.id.detailsTextView}));
        findViewById(R.id.txtNoData).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
