/*
 * Drives MainActivity's navigation drawer and several screens under Robolectric, against the
 * backend StubbedTest starts, and checks which Activity each menu item starts and what the screens
 * show or send. Each drawer test gets a signed-in MainActivity from main(), fires an item with
 * select and inspects the intent that was started. A new account is Free, so a test calls
 * stub.setAccount before main() to get paid behaviour. The profile test also checks server state,
 * stored preferences and the failure path.
 */
package com.lanrotor.callchatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanrotor.callchatbot.Activitys.ActivityAboutUs;
import com.lanrotor.callchatbot.Activitys.ActivityCustomizeMessage;
import com.lanrotor.callchatbot.Activitys.ActivityKeyValidationActivity;
import com.lanrotor.callchatbot.Activitys.ActivityMyAccount;
import com.lanrotor.callchatbot.Activitys.ActivitySMS;
import com.lanrotor.callchatbot.Activitys.ActivitySettings;
import com.lanrotor.callchatbot.Activitys.ActivityWhatsappSetting;
import com.lanrotor.callchatbot.Activitys.ActivityscheduleSMS;
import com.lanrotor.callchatbot.Activitys.BulkTextSMSActivity;
import com.lanrotor.callchatbot.Activitys.HowToUseActivity;
import com.lanrotor.callchatbot.Activitys.LicencekeysActivity;
import com.lanrotor.callchatbot.Activitys.MainActivity;
import com.lanrotor.callchatbot.Activitys.Page1;
import com.lanrotor.callchatbot.Activitys.PurchaseActivity;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.utils.Constance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends StubbedTest {
    /**
     * Drawer items that need a paid account; the order matters because the paid test pairs index i
     * with SCREENS[i] and treats indices 6 to 8 as the three schedule kinds.
     */
    static final int[] GATED = {R.id.nav_networksms, R.id.nav_whatsappmessage, R.id.nav_quick_replie, R.id.nav_yourgroup,
            R.id.nav_bulksms, R.id.nav_dndcontect, R.id.nav_schedule_sms, R.id.nav_birthday_schedule_sms,
            R.id.nav_payment_schedule_sms};
    /**
     * Screen each GATED item opens when paid; the last three entries are the same Activity and
     * differ only in Constance.scheduleType.
     */
    static final Class<?>[] SCREENS = {ActivitySMS.class, ActivityWhatsappSetting.class, ActivityCustomizeMessage.class,
            Page1.class, BulkTextSMSActivity.class, ActivityRegularContact.class, ActivityscheduleSMS.class,
            ActivityscheduleSMS.class, ActivityscheduleSMS.class};

    /**
     * Returns the oldest started intent not yet read, or null when the item started nothing;
     * getNextStartedActivity removes it from Robolectric's queue, so no intent is returned twice.
     */
    private static Intent select(MainActivity main, int item) {
        menu(main).performIdentifierAction(item, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    private static String opens(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * With the default Free account every gated item shows the purchase dialog and its positive
     * button leads to PurchaseActivity; nextStarted still catches a start that happens on a later
     * looper pass.
     */
    @Test
    public void unpaidGatedItemsAskForPurchase() throws Exception {
        MainActivity main = main();
        for (int item : GATED) {
            select(main, item);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("To Use this Functionality you went to Purchase",
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertEquals(PurchaseActivity.class.getName(), opens(nextStarted(main)));
        }
        // For a Free account the plan and key items open their screens directly, without a dialog.
        assertEquals(PurchaseActivity.class.getName(), opens(select(main, R.id.nav_plan)));
        assertEquals(ActivityKeyValidationActivity.class.getName(), opens(select(main, R.id.nav_key)));
    }

    @Test
    public void paidGatedItemsOpenTheirScreens() throws Exception {
        // Set before main(), so the sign-in and the profile refresh already report a Purchased
        // account.
        stub.setAccount(USER, "Purchased", 0);
        MainActivity main = main();
        // The account type arrives in a network reply; selecting items before it is stored would
        // exercise the Free behaviour instead.
        waitFor(() -> pref(Constance.actype).equals("Purchased"));
        String[] types = {"sms", "birthday", "payment"};
        for (int i = 0; i < GATED.length; i++) {
            Intent intent = select(main, GATED[i]);
            assertEquals(SCREENS[i].getName(), opens(intent));
            // For example, i = 7 expects types[1], "birthday", to be set when ActivityscheduleSMS
            // starts.
            if (i >= 6) {
                assertEquals(types[i - 6], Constance.scheduleType);
            }
        }
        // Plan and key entries do nothing once purchased.
        assertEquals(null, select(main, R.id.nav_plan));
        assertEquals(null, select(main, R.id.nav_key));
    }

    @Test
    public void otherItemsOpenTheirScreens() throws Exception {
        MainActivity main = main();
        int[] items = {R.id.nav_lickey, R.id.nav_profile, R.id.nav_appsetting, R.id.nav_how_to_use, R.id.nav_permissions};
        Class<?>[] screens = {LicencekeysActivity.class, ActivityMyAccount.class, ActivitySettings.class,
                HowToUseActivity.class, AppPermissionActivity.class};
        for (int i = 0; i < items.length; i++) {
            assertEquals(screens[i].getName(), opens(select(main, items[i])));
        }
        // Privacy and help both open ActivityAboutUs and differ only in the COMES extra.
        Intent privacy = select(main, R.id.nav_privacy);
        assertEquals(ActivityAboutUs.class.getName(), opens(privacy));
        assertEquals("Privacy Policy", privacy.getStringExtra("COMES"));
        assertEquals("Help", select(main, R.id.nav_helpUs).getStringExtra("COMES"));
        // The refer item starts a wrapper intent that carries the ACTION_SEND share in
        // EXTRA_INTENT, so opens is not used on it.
        Intent share = select(main, R.id.nav_refer_friend).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("CallChatBot"));
        // Home starts a new MainActivity and finishes the current one.
        assertEquals(MainActivity.class.getName(), opens(select(main, R.id.nav_home)));
        assertTrue(main.isFinishing());
    }

    /**
     * Each screen is built without sign-in or extras and must still fill its title; only a
     * non-empty title is checked.
     */
    @Test
    public void plainScreensShowTheirTitles() {
        Class<?>[] screens = {PurchaseActivity.class, ActivitySMS.class, ActivityWhatsappSetting.class,
                ActivityCustomizeMessage.class, Page1.class, BulkTextSMSActivity.class, ActivityRegularContact.class,
                LicencekeysActivity.class, ActivitySettings.class, HowToUseActivity.class};
        for (Class<?> screen : screens) {
            // buildActivity needs a Class of an Activity subtype, so the wildcard entry is cast
            // unchecked.
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            assertTrue(((TextView) activity.findViewById(R.id.tv_title)).getText().length() > 0);
        }
    }

    /**
     * An empty key gets an error toast; a key typed with spaces around it is echoed trimmed, so "
     * CCB-1111-2222 " appears as CCB-1111-2222.
     */
    @Test
    public void licenceKeyScreen() {
        ActivityKeyValidationActivity screen = Robolectric.buildActivity(ActivityKeyValidationActivity.class).setup().get();
        screen.findViewById(R.id.btn_activation).performClick();
        assertEquals("Please enter a valid Licence Key", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.input_licence_key)).setText(" CCB-1111-2222 ");
        screen.findViewById(R.id.btn_activation).performClick();
        assertEquals("Activating Licence: CCB-1111-2222", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.link_resend_key).performClick();
        assertEquals("Contact support for Licence Key", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myAccountUpdatesTheProfile() throws Exception {
        // Signs in first, so ActivityMyAccount finds the seeded user's stored details to prefill
        // its fields.
        main();
        ActivityMyAccount account = Robolectric.buildActivity(ActivityMyAccount.class).setup().get();
        EditText firstName = account.findViewById(R.id.et_first_name);
        assertEquals("Asha", firstName.getText().toString());
        assertEquals("asha@example.com", ((EditText) account.findViewById(R.id.et_email)).getText().toString());
        firstName.setText("Anita");
        ((EditText) account.findViewById(R.id.et_bsnsname)).setText("Anita Stores");

        // A real PNG in a temp file gives the picker result a file Uri whose bytes can later be
        // compared with what the server serves.
        File image = File.createTempFile("profile", ".png");
        Files.copy(Paths.get("stubs/data/banner1.png"), image.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        account.findViewById(R.id.iv_profileimage).performClick();
        shadowOf(account).receiveResult(shadowOf(account).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(image)));
        // Drops one queued started intent, so that nextStarted after submit reads the intent the
        // submit started.
        shadowOf(account).getNextStartedActivity();

        account.findViewById(R.id.ll_submit).performClick();
        assertEquals(MainActivity.class.getName(), opens(nextStarted(account)));
        assertEquals("Profile Updated Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Anita", stub.user(USER).get("first_name").getAsString());
        assertEquals("Anita Stores", stub.user(USER).get("business_name").getAsString());
        assertEquals("Anita", pref(Constance.first_name));
        assertEquals("Anita Stores", pref(Constance.business_name));
        // Fetches the stored image URL and compares sizes, so the upload must arrive byte for
        // byte.
        okhttp3.Response served = new okhttp3.OkHttpClient().newCall(
                new okhttp3.Request.Builder().url(pref(Constance.profileimageurl)).build()).execute();
        assertEquals(Files.size(image.toPath()), served.body().bytes().length);

        // Nothing listens on this port, so the next submit must fail and show the connection
        // toast; the next test's @Before sets a working URL again.
        System.setProperty(Base_Url.BASE_URL_PROPERTY, "http://localhost:1/api/");
        account.findViewById(R.id.ll_submit).performClick();
        waitFor(() -> "Check your connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * COMES picks both the title, shown as given, and the string resource shown in the visible
     * description.
     */
    @Test
    public void aboutShowsPolicyOrHelp() {
        String[] comes = {"Privacy Policy", "Help"};
        int[] texts = {R.string.privacypolicy, R.string.help};
        for (int i = 0; i < comes.length; i++) {
            Intent intent = new Intent(context, ActivityAboutUs.class).putExtra("COMES", comes[i]);
            ActivityAboutUs about = Robolectric.buildActivity(ActivityAboutUs.class, intent).setup().get();
            assertEquals(comes[i], ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
            assertEquals(context.getString(texts[i]), ((TextView) about.findViewById(R.id.tv_desc)).getText().toString());
            assertEquals(View.VISIBLE, about.findViewById(R.id.tv_desc).getVisibility());
        }
    }
}
