package com.lanrotor.callchatbot.wpservice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.telephony.SmsManager;

import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.model.model_schedule_sms;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Foreground service that sends each PENDING schedule of "schedule_list" by SMS once its date and
 * time have come, each schedule once, checking again every minute.
 */
public class ScheduleCheckService extends Service {
    private static final String CHANNEL_ID = "schedule_check";
    private static final int NOTIFICATION_ID = 2;
    static final long CHECK_INTERVAL_MS = 60_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<Integer> sent = new HashSet<>();
    private List<model_schedule_sms> schedules = new ArrayList<>();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            sendDue();
            handler.postDelayed(this, CHECK_INTERVAL_MS);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Scheduled SMS", NotificationManager.IMPORTANCE_LOW));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Checking scheduled SMS")
                .setSmallIcon(R.mipmap.ic_launcher)
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
        } else {
            startForeground(NOTIFICATION_ID, notification);
        }
        if (intent != null) {
            ArrayList<model_schedule_sms> list = intent.getParcelableArrayListExtra("schedule_list");
            if (list != null) {
                schedules = list;
            }
        }
        handler.removeCallbacks(check);
        check.run();
        return START_STICKY;
    }

    private void sendDue() {
        LocalDateTime now = LocalDateTime.now();
        for (model_schedule_sms schedule : schedules) {
            if (!"PENDING".equalsIgnoreCase(schedule.getStatus()) || sent.contains(schedule.getId())) {
                continue;
            }
            LocalDateTime due = dueTime(schedule);
            if (due != null && !now.isBefore(due)) {
                getSystemService(SmsManager.class).sendTextMessage(schedule.getNumber(), null, schedule.getDescription(), null, null);
                sent.add(schedule.getId());
            }
        }
    }

    /** The schedule's local date (as the list shows it) at its time, or null when unreadable. */
    static LocalDateTime dueTime(model_schedule_sms schedule) {
        try {
            LocalTime time = LocalTime.parse(schedule.getTime().trim());
            return Instant.parse(schedule.getDate()).atZone(ZoneId.systemDefault()).toLocalDate().atTime(time);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(check);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
