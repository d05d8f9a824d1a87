package com.lanrotor.callchatbot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanrotor.callchatbot.Activitys.CallLogActivity;
import com.lanrotor.callchatbot.Activitys.MainActivity;
import com.lanrotor.callchatbot.fragments.DashboardFragment;
import com.lanrotor.callchatbot.utils.CallDetectionService;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;
import com.lanrotor.callchatbot.utils.WhatsAppAccessibilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSmsManager;

import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CallsTest extends StubbedTest {
    static final String[] PHONE = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS};

    /** The device's call log, as the host would hold it. */
    public static class CallLogProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, number TEXT, date INTEGER, type INTEGER)");
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return db.query("calls", projection, selection, args, null, null, sort);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return Uri.withAppendedPath(uri, String.valueOf(db.insert("calls", null, values)));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private final Application app = (Application) context;

    @Before
    public void callLog() {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    private void call(String name, String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.CACHED_NAME, name);
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    private CallLogActivity log(String type) {
        Intent intent = new Intent(context, CallLogActivity.class).putExtra("CALL_TYPE", type);
        return Robolectric.buildActivity(CallLogActivity.class, intent).setup().get();
    }

    @Test
    public void callLogListsOneTypeNewestFirst() {
        call("Ravi", "9811111111", 1000, CallLog.Calls.INCOMING_TYPE);
        call(null, "9822222222", 3000, CallLog.Calls.INCOMING_TYPE);
        call("Meena", "9833333333", 2000, CallLog.Calls.MISSED_TYPE);
        ListView incoming = log("incoming").findViewById(R.id.listView1);
        assertEquals(2, incoming.getAdapter().getCount());
        assertEquals("9822222222", ((Map<?, ?>) incoming.getAdapter().getItem(0)).get("name"));
        assertEquals("Ravi", ((Map<?, ?>) incoming.getAdapter().getItem(1)).get("name"));
        CallLogActivity missed = log("missed");
        assertEquals(1, ((ListView) missed.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.GONE, missed.findViewById(R.id.txtNoData).getVisibility());
        CallLogActivity outgoing = log("outgoing");
        assertEquals(0, ((ListView) outgoing.findViewById(R.id.listView1)).getAdapter().getCount());
        assertEquals(View.VISIBLE, outgoing.findViewById(R.id.txtNoData).getVisibility());
    }

    private String nextService() {
        Intent started = shadowOf(app).getNextStartedService();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void phonePermissionsStartCallDetection() throws Exception {
        AppPermissionActivity screen = Robolectric.buildActivity(AppPermissionActivity.class).setup().get();
        screen.findViewById(R.id.btn_allow_permissions).performClick();
        assertArrayEquals(PHONE, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        MainActivity main = main();
        assertNull(nextService());
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(123, new String[]{PHONE[0], PHONE[1]}, new int[]{granted[0], PackageManager.PERMISSION_DENIED});
        assertNull(nextService());
        main.onRequestPermissionsResult(123, new String[]{PHONE[0], PHONE[1]}, granted);
        assertEquals(CallDetectionService.class.getName(), nextService());

        shadowOf(app).grantPermissions(PHONE);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(CallDetectionService.class.getName(), nextService());
    }

    @Test
    public void overlayPermissionIsAskedFor() throws Exception {
        signIn();
        ShadowSettings.setCanDrawOverlays(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog) {
                dialog = (AlertDialog) shown;
            }
        }
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Permission Required", title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + context.getPackageName(), settings.getDataString());
    }

    private void endCall(int during) {
        TelephonyManager telephony = context.getSystemService(TelephonyManager.class);
        shadowOf(telephony).setCallState(during, "");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void endedCallsGetTheirTextsAndCount() throws Exception {
        shadowOf(app).grantPermissions(PHONE);
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.automessaging, "true");
        String[] keys = {Constance.SMSMISSCALLDesc, Constance.SMSINCOMINGDesc, Constance.SMSOUTGOINGDesc};
        String[] types = {"missed", "incoming", "outgoing"};
        int[] logTypes = {CallLog.Calls.MISSED_TYPE, CallLog.Calls.INCOMING_TYPE, CallLog.Calls.OUTGOING_TYPE};
        int[] states = {TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.CALL_STATE_OFFHOOK};
        Robolectric.buildService(CallDetectionService.class).create().startCommand(0, 1);
        ShadowSmsManager sms = shadowOf(context.getSystemService(SmsManager.class));
        for (int i = 0; i < types.length; i++) {
            SharedPrefrenceConfig.saveStringPreferance(context, keys[i], "Text after a " + types[i] + " call");
            call(null, "98111122" + i + "0", System.currentTimeMillis() + i, logTypes[i]);
            endCall(states[i]);
            assertEquals("98111122" + i + "0", sms.getLastSentTextMessageParams().getDestinationAddress());
            assertEquals("Text after a " + types[i] + " call", sms.getLastSentTextMessageParams().getText());
            assertEquals(1, SharedPrefrenceConfig.getMessageCount(context, types[i]));
        }
        sms.clearLastSentTextMessageParams();
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.automessaging, "false");
        endCall(TelephonyManager.CALL_STATE_RINGING);
        assertNull(sms.getLastSentTextMessageParams());

        main();
        assertEquals("1", DashboardFragment.smsmissed.getText().toString());
    }

    @Test
    public void endedCallOpensWhatsAppWhichSendsOnce() {
        shadowOf(app).grantPermissions(PHONE);
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.automessaging, "false");
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.WhatsappMessaging, "true");
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.iswhatsapp, "true");
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.whatsappSMSDesc, "Thanks for calling");
        call("Ravi", "9811111111", System.currentTimeMillis(), CallLog.Calls.INCOMING_TYPE);
        Robolectric.buildService(CallDetectionService.class).create().startCommand(0, 1);
        endCall(TelephonyManager.CALL_STATE_OFFHOOK);
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals("https://wa.me/+919811111111?text=Thanks%20for%20calling", chat.getDataString());
        assertEquals("com.whatsapp", chat.getPackage());

        WhatsAppAccessibilityService service = Robolectric.buildService(WhatsAppAccessibilityService.class).create().get();
        AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        AccessibilityNodeInfo send = AccessibilityNodeInfo.obtain();
        send.setViewIdResourceName("com.whatsapp:id/send");
        send.setEnabled(true);
        shadowOf(root).addChild(send);
        shadowOf(service).setRootInActiveWindow(root);
        for (int i = 0; i < 2; i++) {
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setPackageName("com.whatsapp");
            service.onAccessibilityEvent(event);
        }
        assertEquals(List.of(AccessibilityNodeInfo.ACTION_CLICK), shadowOf(send).getPerformedActions());
    }
}
