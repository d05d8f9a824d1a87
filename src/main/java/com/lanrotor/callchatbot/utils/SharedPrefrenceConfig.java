package com.lanrotor.callchatbot.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanrotor.callchatbot.model.MessageCounter;

import java.time.LocalDate;

/**
 * The app's settings store. Flags are kept as the strings "true" and "false".
 */
public class SharedPrefrenceConfig {
    private static final String PREFS = "callchatbot";
    private static final String COUNT = "sms_count_";
    private static final String COUNT_DATE = "sms_count_date_";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveStringPreferance(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        String value = prefs(context).getString(key, null);
        return value == null ? defValue : Boolean.parseBoolean(value);
    }

    /** The counter of SMS sent today for a call type ("incoming", "outgoing" or "missed"). */
    public static MessageCounter getMessageCounter(Context context, String type) {
        String date = prefs(context).getString(COUNT_DATE + type, null);
        LocalDate today = LocalDate.now();
        if (date == null || !LocalDate.parse(date).equals(today)) {
            return new MessageCounter(0, today);
        }
        return new MessageCounter(prefs(context).getInt(COUNT + type, 0), today);
    }

    public static void saveMessageCounter(Context context, String type, MessageCounter counter) {
        prefs(context).edit().putInt(COUNT + type, counter.getCount())
                .putString(COUNT_DATE + type, counter.getLastResetDate().toString()).apply();
    }

    public static int getMessageCount(Context context, String type) {
        return getMessageCounter(context, type).getCount();
    }
}
