/*
 * Exercises the main screen after sign-in: profile refresh, account states, support contacts, back
 * and logout handling, and the dashboard controls. Most tests begin from main(), then change the
 * stub's user record and call getprofile again to see how the screen and the stored preferences
 * follow the new answer. Several checks read static views on DashboardFragment, so they see
 * whichever fragment instance set them last. Navigation is checked through the shadow's next
 * started activity or stopped service, and answers that arrive later are awaited with waitFor.
 */
package com.lanrotor.callchatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.android.material.tabs.TabLayout;
import com.lanrotor.callchatbot.Activitys.ActivityLogin;
import com.lanrotor.callchatbot.Activitys.ActivityMyAccount;
import com.lanrotor.callchatbot.Activitys.ActivityscheduleSMS;
import com.lanrotor.callchatbot.Activitys.CallLogActivity;
import com.lanrotor.callchatbot.Activitys.LicencekeysActivity;
import com.lanrotor.callchatbot.Activitys.MainActivity;
import com.lanrotor.callchatbot.Activitys.PurchaseActivity;
import com.lanrotor.callchatbot.fragments.DashboardFragment;
import com.lanrotor.callchatbot.model.model_plan;
import com.lanrotor.callchatbot.utils.CallDetectionService;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;
import com.lanrotor.callchatbot.utils.WhatsAppAccessibilityService;
import com.lanrotor.callchatbot.wpservice.ScheduleCheckService;
import com.lanrotor.callchatbot.wpservice.WhatsAppNotificationListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends StubbedTest {

    @Test
    public void profileRefreshShowsAnUnpaidAccount() throws Exception {
        MainActivity main = main();
        // The profile answer fills the drawer header, while the e-mail, support texts and flags
        // are stored in preferences as strings, booleans included as "true" and "false".
        assertEquals("Asha Rao", text(main, R.id.tv_username));
        assertEquals(USER, text(main, R.id.userPhoneNumber));
        assertEquals("asha@example.com", pref(Constance.useremail));
        assertEquals("support@callchatbot.example", pref(Constance.EmailSupport));
        assertEquals("Sorry we missed your call. We will call you back shortly.", pref(Constance.SMSMISSCALLDesc));
        assertEquals("true", pref(Constance.automessaging));
        assertEquals("false", pref(Constance.iswhatsapp));
        assertEquals("1", DashboardFragment.smsBirthdayService.getText().toString());
        assertEquals("2", DashboardFragment.smsBirthday.getText().toString());
        assertEquals("1", DashboardFragment.paymentsmsService.getText().toString());
        assertEquals("Free", pref(Constance.actype));
        // A free account gets the animated buy-now card and no premium badge, and the licence-keys
        // menu item stays hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_buy_now).getVisibility());
        assertNotNull(main.findViewById(R.id.ll_buy_now).getAnimation());
        assertEquals(View.GONE, main.findViewById(R.id.ll_premium_active).getVisibility());
        // A free account that has not expired is not shown the purchase card.
        assertEquals(View.GONE, DashboardFragment.ll_puchase.getVisibility());
        assertFalse(menu(main).findItem(R.id.nav_lickey).isVisible());

        // A last_name holding the literal text "null" leaves only the first name shown; once
        // first_name is removed as well, the header falls back to "Enter Your Name". Each
        // getprofile is a new request, so the name is awaited.
        stub.user(USER).addProperty("last_name", "null");
        main.getprofile();
        waitFor(() -> text(main, R.id.tv_username).equals("Asha"));
        stub.user(USER).remove("first_name");
        main.getprofile();
        waitFor(() -> text(main, R.id.tv_username).equals("Enter Your Name"));
    }

    @Test
    public void planAnswerKeepsEachPlan() {
        Gson gson = new Gson();
        // Gson leaves a field null when its key is absent, so getPlans is non-null whenever
        // "plans" appears, even as an empty object.
        model_plan withPlans = gson.fromJson("{\"plans\":{},\"total\":\"1\"}", model_plan.class);
        model_plan without = gson.fromJson("{\"total\":\"0\"}", model_plan.class);
        assertNotNull(withPlans.getPlans());
        assertNull(without.getPlans());
    }

    @Test
    public void rejectedTokenSignsOut() {
        // Starting with a token the stub does not accept sends the activity to login and leaves
        // the stored token as an empty string.
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.api_token, "not-a-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ActivityLogin.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", pref(Constance.api_token));
    }

    @Test
    public void paidAccountShowsPremiumAndPlanDates() throws Exception {
        stub.setAccount(USER, "Purchased", 0);
        MainActivity main = main();
        // The premium badge is awaited because the paid state only shows after the profile answer
        // arrives.
        waitFor(() -> main.findViewById(R.id.ll_premium_active).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_buy_now).getVisibility());
        assertEquals(View.GONE, DashboardFragment.ll_puchase.getVisibility());
        // For a paid account the plan and key menu items hide and the licence-keys item shows, the
        // reverse of the free case.
        assertFalse(menu(main).findItem(R.id.nav_plan).isVisible());
        assertFalse(menu(main).findItem(R.id.nav_key).isVisible());
        assertTrue(menu(main).findItem(R.id.nav_lickey).isVisible());
        // The popup is opened once per close control, so both the icon and the button are checked
        // to dismiss it.
        for (int close : new int[]{R.id.iv_close_popup, R.id.btn_close_payment_details}) {
            main.findViewById(R.id.ll_premium_active).performClick();
            PopupWindow popup = shadowOf(main.getApplication()).getLatestPopupWindow();
            View view = popup.getContentView();
            assertEquals("2026-01-01", ((TextView) view.findViewById(R.id.tv_startdate)).getText().toString());
            assertEquals("2027-01-01", ((TextView) view.findViewById(R.id.tv_enddate)).getText().toString());
            view.findViewById(close).performClick();
            assertFalse(popup.isShowing());
        }

        // performIdentifierAction runs the drawer's menu handler as a tap would; the intent it
        // starts is then used to build the licence-keys screen.
        menu(main).performIdentifierAction(R.id.nav_lickey, 0);
        LicencekeysActivity keys = Robolectric.buildActivity(LicencekeysActivity.class, nextStarted(main)).setup().get();
        ListView list = keys.findViewById(R.id.listView1);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("CCB-1111-2222", list.getAdapter().getItem(0));
        // The account screen shows the same single key as the list, so both screens read the same
        // key.
        ActivityMyAccount account = Robolectric.buildActivity(ActivityMyAccount.class).setup().get();
        assertEquals("CCB-1111-2222", ((EditText) account.findViewById(R.id.et_key)).getText().toString());
    }

    @Test
    public void expiredPurchaseIsStoredAsExpired() throws Exception {
        stub.setAccount(USER, "Purchased", 1);
        MainActivity main = main();
        // The stored type turns into "Expired" only after the refresh, so it is awaited; the
        // purchase card, the drawer label and buy-now then all show.
        waitFor(() -> pref(Constance.actype).equals("Expired"));
        assertEquals(View.VISIBLE, DashboardFragment.ll_puchase.getVisibility());
        assertEquals("Expired", text(main, R.id.text_nav_startday));
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_buy_now).getVisibility());

        // A free account past its end is stored as "Expired" too and shown the purchase card.
        stub.setAccount(USER, "Free", 1);
        // Resetting the stored type and hiding the card first means the "Expired" and VISIBLE
        // results below can only come from this new refresh.
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.actype, "Free");
        DashboardFragment.ll_puchase.setVisibility(View.GONE);
        main.getprofile();
        waitFor(() -> pref(Constance.actype).equals("Expired"));
        assertEquals(View.VISIBLE, DashboardFragment.ll_puchase.getVisibility());
    }

    @Test
    public void supportDialogOffersEachContact() throws Exception {
        MainActivity main = main();
        // Entries are paired with ids by index: e-mail opens mailto, call opens tel, the WhatsApp
        // row a wa.me link pinned to its package, and web an https link.
        String[] rows = {"mailto:support@callchatbot.example", "tel:+919800000001", "https://wa.me/+919800000001",
                "https://support.callchatbot.example"};
        int[] ids = {R.id.ll_email, R.id.ll_call, R.id.ll_wp, R.id.ll_web};
        for (int i = 0; i < ids.length; i++) {
            // The dialog is reopened on every pass because its close icon dismisses it at the end
            // of each pass.
            main.findViewById(R.id.fab).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("support@callchatbot.example", ((TextView) dialog.findViewById(R.id.tv_email)).getText().toString());
            dialog.findViewById(ids[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            // Some rows wrap their intent in a chooser, so the inner EXTRA_INTENT is unwrapped
            // before its data is compared.
            if (Intent.ACTION_CHOOSER.equals(started.getAction())) {
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(rows[i], started.getDataString());
            if (ids[i] == R.id.ll_wp) {
                assertEquals("com.whatsapp", started.getPackage());
            }
            dialog.findViewById(R.id.iv_supportt).performClick();
            assertFalse(dialog.isShowing());
        }
        // With an empty support e-mail, a newly opened dialog hides the e-mail row.
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.EmailSupport, "");
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.Contectweb, "support.callchatbot.example");
        main.findViewById(R.id.fab).performClick();
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_email).getVisibility());
        // A website stored without a scheme opens as https, which a browser handles.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_web).performClick();
        assertEquals("https://support.callchatbot.example", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backClosesDrawerThenAsksAndLogoutAsks() throws Exception {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation makes the drawer open at once, and the listener is added
        // afterwards so only state changes caused by the back press are recorded.
        drawer.openDrawer(Gravity.START, false);
        List<Integer> states = new ArrayList<>();
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerStateChanged(int state) {
                states.add(state);
            }
        });
        main.getOnBackPressedDispatcher().onBackPressed();
        // The drawer starts closing (its animation does not run here) and no dialog shows.
        assertEquals(List.of(DrawerLayout.STATE_SETTLING), states);
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // The drawer is closed immediately so the next back press reaches the close-app prompt
        // rather than the drawer.
        drawer.closeDrawer(Gravity.START, false);
        main.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog close = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Close App", ((TextView) close.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        close.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        menu(main).performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs any posted work, so a finish triggered by the negative button would already
        // show in isFinishing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(main.isFinishing());
        menu(main).performIdentifierAction(R.id.nav_logout, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logout returns to login and clears the stored token to an empty string.
        assertEquals(ActivityLogin.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals("", pref(Constance.api_token));
    }

    @Test
    public void dashboardControls() throws Exception {
        MainActivity main = main();
        ViewPager pager = main.findViewById(R.id.banner_viewpager);
        // The banner adapter is set only after its data arrives, hence the wait before counting
        // its two pages and tabs.
        waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) main.findViewById(R.id.banner_tab_layout)).getTabCount());

        String[] keys = {Constance.automessaging, Constance.WhatsappMessaging};
        int[] switches = {R.id.switch_automessage, R.id.sms_wp_switch};
        for (int i = 0; i < switches.length; i++) {
            SwitchCompat toggle = main.findViewById(switches[i]);
            // Each switch is flipped twice so that both states are written; the preference always
            // holds the string form of the current checked state.
            for (int flip = 0; flip < 2; flip++) {
                toggle.setChecked(!toggle.isChecked());
                assertEquals(String.valueOf(toggle.isChecked()), pref(keys[i]));
            }
        }

        ((EditText) main.findViewById(R.id.txt_quickwhatsapp)).setText("98765");
        main.findViewById(R.id.img_quickwhatsapp).performClick();
        // Five digits fail the ten-digit rule, so only a toast appears and no chat opens.
        assertEquals("Please enter a valid 10-digit mobile number", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.txt_quickwhatsapp)).setText("9123456789");
        main.findViewById(R.id.img_quickwhatsapp).performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        // The ten digits get a +91 prefix, and the business app's package is tried first.
        assertEquals("https://wa.me/+919123456789", chat.getDataString());
        assertEquals("com.whatsapp.w4b", chat.getPackage());
        // Only regular WhatsApp installed: the business app fails and the other one opens.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent regular = new Intent(Intent.ACTION_VIEW, Uri.parse("https://wa.me/+919123456789")).setPackage("com.whatsapp");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.whatsapp";
        info.activityInfo.name = "Chat";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(regular, info);
        main.findViewById(R.id.img_quickwhatsapp).performClick();
        assertEquals("com.whatsapp", shadowOf(main).getNextStartedActivity().getPackage());
        shadowOf(main.getApplication()).checkActivities(false);

        int[] calls = {R.id.incomingCounter, R.id.outgoingCounter, R.id.missedCounter};
        String[] types = {"incoming", "outgoing", "missed"};
        for (int i = 0; i < calls.length; i++) {
            // Each call counter opens the call log, with the call kind passed in CALL_TYPE.
            main.findViewById(calls[i]).performClick();
            Intent log = shadowOf(main).getNextStartedActivity();
            assertEquals(CallLogActivity.class.getName(), log.getComponent().getClassName());
            assertEquals(types[i], log.getStringExtra("CALL_TYPE"));
        }
        DashboardFragment.ll_puchase.performClick();
        assertEquals(PurchaseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The close button stops all four services and moves the task to the back instead of
        // finishing; the stopped services are drained from the shadow until it returns null.
        main.findViewById(R.id.iv_closebutton).performClick();
        List<String> stopped = new ArrayList<>();
        for (Intent s; (s = shadowOf(main.getApplication()).getNextStoppedService()) != null; ) {
            stopped.add(s.getComponent().getClassName());
        }
        assertTrue(stopped.containsAll(List.of(CallDetectionService.class.getName(), WhatsAppNotificationListener.class.getName(),
                WhatsAppAccessibilityService.class.getName(), ScheduleCheckService.class.getName())));
        assertTrue(shadowOf(main).isTaskMovedToBack());

        int[] schedules = {R.id.smsCounter, R.id.birthdayCounter, R.id.paymentCounter};
        String[] kinds = {"sms", "birthday", "payment"};
        for (int i = 0; i < schedules.length; i++) {
            // A fresh activity is needed on each pass because tapping a schedule counter finishes
            // the current one. The kind reaches the schedule screen through the static
            // Constance.scheduleType.
            MainActivity fresh = Robolectric.buildActivity(MainActivity.class).setup().get();
            fresh.findViewById(schedules[i]).performClick();
            assertEquals(ActivityscheduleSMS.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
            assertEquals(kinds[i], Constance.scheduleType);
            assertTrue(fresh.isFinishing());
        }
    }
}
