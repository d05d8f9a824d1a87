package com.lanrotor.callchatbot.utils;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.lanrotor.callchatbot.model.MessageCounter;

/**
 * Watches the call state. When a call ends it reads the newest call-log entry and, as the user
 * chose, sends that call type's stored text by SMS and opens a WhatsApp chat to the caller.
 */
public class CallDetectionService extends Service {
    /** The call log is written just after the call ends, so it is read after this delay. */
    static final long CALL_LOG_DELAY_MS = 1000;

    private TelephonyManager telephonyManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int lastState = TelephonyManager.CALL_STATE_IDLE;

    private final PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            if (state == TelephonyManager.CALL_STATE_IDLE && lastState != TelephonyManager.CALL_STATE_IDLE) {
                handler.postDelayed(CallDetectionService.this::onCallEnded, CALL_LOG_DELAY_MS);
            }
            lastState = state;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (telephonyManager != null) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void onCallEnded() {
        String number = null;
        String type = null;
        try (Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE}, null, null, CallLog.Calls.DATE + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                number = cursor.getString(0);
                type = callType(cursor.getInt(1));
            }
        } catch (RuntimeException e) {
            Log.e("CallDetectionService", "call log: " + e.getMessage());
        }
        if (number == null || number.isEmpty() || type == null) {
            return;
        }
        if (SharedPrefrenceConfig.getPrefString(this, Constance.automessaging, "").equals("true")) {
            sendSms(number, type);
        }
        if (SharedPrefrenceConfig.getPrefString(this, Constance.WhatsappMessaging, "").equals("true")) {
            openWhatsApp(number);
        }
    }

    static String callType(int callLogType) {
        if (callLogType == CallLog.Calls.INCOMING_TYPE) {
            return "incoming";
        } else if (callLogType == CallLog.Calls.OUTGOING_TYPE) {
            return "outgoing";
        } else if (callLogType == CallLog.Calls.MISSED_TYPE) {
            return "missed";
        }
        return null;
    }

    private void sendSms(String number, String type) {
        String key = type.equals("incoming") ? Constance.SMSINCOMINGDesc
                : type.equals("outgoing") ? Constance.SMSOUTGOINGDesc : Constance.SMSMISSCALLDesc;
        String text = SharedPrefrenceConfig.getPrefString(this, key, "");
        if (text == null || text.isEmpty()) {
            return;
        }
        getSystemService(SmsManager.class).sendTextMessage(number, null, text, null, null);
        MessageCounter counter = SharedPrefrenceConfig.getMessageCounter(this, type);
        counter.incrementCount();
        SharedPrefrenceConfig.saveMessageCounter(this, type, counter);
    }

    /** Opens a wa.me chat with the stored WhatsApp text, in the preferred app, else the other. */
    private void openWhatsApp(String number) {
        String clean = number.replaceAll("[^0-9+]", "");
        if (clean.length() == 10) {
            clean = "91" + clean;
        }
        if (!clean.startsWith("+")) {
            clean = "+" + clean;
        }
        String text = SharedPrefrenceConfig.getPrefString(this, Constance.whatsappSMSDesc, "");
        boolean isWhatsappPreferred = SharedPrefrenceConfig.getPrefBoolean(this, Constance.iswhatsapp, true);
        String primaryPackage = isWhatsappPreferred ? "com.whatsapp" : "com.whatsapp.w4b";
        String fallbackPackage = isWhatsappPreferred ? "com.whatsapp.w4b" : "com.whatsapp";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/" + clean + "?text=" + Uri.encode(text)));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage(primaryPackage);
        WhatsAppAccessibilityService.sendPending = true;
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                intent.setPackage(fallbackPackage);
                startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                WhatsAppAccessibilityService.sendPending = false;
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
