/*
 * Checks the scheduled-message screen and the background sender. The open helper sets the static
 * Constance.scheduleType before building the screen and then waits for the expected number of
 * rows. The listing test compares rows with the stub's schedules for each type and checks that the
 * list is handed to ScheduleCheckService. The delete test goes through cancel, confirm and a
 * failing request. The last test gives the service schedules built here and checks that only the
 * due, pending one is texted.
 */
package com.lanrotor.callchatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lanrotor.callchatbot.Activitys.ActivityscheduleSMS;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.model_schedule_sms;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.wpservice.ScheduleCheckService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest extends StubbedTest {

    /**
     * Rows appear only after the request answers, so the helper waits until the list has exactly
     * the expected number of children.
     */
    private ActivityscheduleSMS open(String type, int rows) {
        Constance.scheduleType = type;
        ActivityscheduleSMS screen = Robolectric.buildActivity(ActivityscheduleSMS.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() == rows);
        return screen;
    }

    private static String text(RecyclerView list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void eachTypeListsOnlyItsSchedules() throws Exception {
        // Fixing the default zone to UTC keeps the shown dates and times the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        signIn();
        String[] types = {"sms", "birthday", "payment"};
        String[][] first = {{"Shop opens at 10 tomorrow", "9811111111", "20-12-2026", "10:30", "Status: PENDING"},
                {"Happy birthday, Ravi!", "9833333333", "24-12-2026", "08:00", "Status: PENDING"},
                {"Your payment of 500 is due", "9855555555", "30-12-2026", "11:00", "Status: PENDING"}};
        String[] second = {"Status: SENT", "Status: PENDING", "Status: FAILED"};
        // Colours pair with the second row's status by index: green for SENT, orange for PENDING,
        // red for FAILED.
        int[] colours = {android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_red_dark};
        int[] ids = {R.id.tv_description, R.id.tv_phone_number, R.id.tv_schedule_date, R.id.tv_schedule_time, R.id.tv_status};
        for (int t = 0; t < types.length; t++) {
            RecyclerView list = open(types[t], 2).findViewById(R.id.recyclerView);
            for (int i = 0; i < ids.length; i++) {
                assertEquals(first[t][i], text(list, 0, ids[i]));
            }
            assertEquals(second[t], text(list, 1, R.id.tv_status));
            TextView status = list.getChildAt(1).findViewById(R.id.tv_status);
            assertEquals(context.getColor(colours[t]), status.getCurrentTextColor());
            // Every opening starts ScheduleCheckService with the listed schedules. Reading the
            // next started service consumes it, so each pass sees only its own start.
            Intent service = shadowOf((android.app.Application) context).getNextStartedService();
            assertEquals(ScheduleCheckService.class.getName(), service.getComponent().getClassName());
            ArrayList<model_schedule_sms> passed = service.getParcelableArrayListExtra("schedule_list");
            assertEquals(2, passed.size());
            assertEquals(types[t], passed.get(0).getType());
        }
    }

    @Test
    public void deleteAsksThenRemovesOnTheServer() throws Exception {
        signIn();
        ActivityscheduleSMS screen = open("sms", 2);
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The row's btn_edit opens a delete confirmation rather than an editor.
        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancelling keeps all six schedules on the stub and leaves the screen open.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, stub.user(USER).getAsJsonArray("schedules").size());
        assertFalse(screen.isFinishing());

        list.getChildAt(0).findViewById(R.id.btn_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming deletes the schedule on the server, dropping six to five, and restarts the
        // schedule screen while this one finishes.
        assertEquals(ActivityscheduleSMS.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(5, stub.user(USER).getAsJsonArray("schedules").size());

        // After the delete, the sms type lists one row.
        ActivityscheduleSMS again = open("sms", 1);
        // Later requests go to an address where the call fails, so the delete is reported through
        // a toast starting "Error: ", which is awaited.
        System.setProperty(Base_Url.BASE_URL_PROPERTY, "http://localhost:1/api/");
        ((RecyclerView) again.findViewById(R.id.recyclerView)).getChildAt(0).findViewById(R.id.btn_edit).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Error: "));
        // The back icon returns to MainActivity and finishes the schedule screen.
        again.findViewById(R.id.iv_back).performClick();
        assertEquals(com.lanrotor.callchatbot.Activitys.MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    private static model_schedule_sms schedule(int id, String status, LocalDate day, String time) {
        // The date is the instant of local midnight in the default zone, written as an ISO string;
        // the number embeds the id, so id 1 gives "9800000010".
        String date = day.atStartOfDay(ZoneId.systemDefault()).toInstant().toString();
        return new Gson().fromJson("{\"id\":" + id + ",\"type\":\"sms\",\"status\":\"" + status + "\",\"description\":\"Reminder "
                + id + "\",\"number\":\"98000000" + id + "0\",\"date\":\"" + date + "\",\"time\":\"" + time + "\"}", model_schedule_sms.class);
    }

    @Test
    public void dueSchedulesAreSentOnce() {
        ArrayList<model_schedule_sms> list = new ArrayList<>();
        // Yesterday and pending is due; yesterday and already SENT is skipped; tomorrow and
        // pending is not yet due.
        list.add(schedule(1, "PENDING", LocalDate.now().minusDays(1), "09:00"));
        list.add(schedule(2, "SENT", LocalDate.now().minusDays(1), "09:00"));
        list.add(schedule(3, "PENDING", LocalDate.now().plusDays(1), "09:00"));
        Intent intent = new Intent(context, ScheduleCheckService.class).putParcelableArrayListExtra("schedule_list", list);
        ScheduleCheckService service = Robolectric.buildService(ScheduleCheckService.class, intent).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        ShadowSmsManager sms = shadowOf(context.getSystemService(SmsManager.class));
        // Only schedule 1 is texted, to its own number and with its description as the message.
        assertEquals("98000000" + 1 + "0", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("Reminder 1", sms.getLastSentTextMessageParams().getText());
        sms.clearLastSentTextMessageParams();
        // After the record is cleared, running the main looper two minutes ahead sends nothing
        // more, so schedule 1 is not sent a second time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNull(sms.getLastSentTextMessageParams());
    }
}
