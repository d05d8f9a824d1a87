/*
 * Base for the Robolectric tests. Before each test it starts a new BackendStub on a free loopback
 * port and points the app's base URL property at it, and it stops the server afterwards, so users,
 * tokens and OTPs never carry over between tests. Helpers sign in through the app's own Retrofit
 * Api, build a signed-in MainActivity, and poll the main looper with waitFor, because network
 * replies are delivered to that looper later.
 */
package com.lanrotor.callchatbot;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.lanrotor.callchatbot.Activitys.MainActivity;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import org.junit.After;
import org.junit.Before;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BackendStub;

/** Starts the backend stand-in on a free loopback port and points the app at it. */
public abstract class StubbedTest {
    /**
     * Contact of a user in the seed data; stub.user and signIn look that user up by this value.
     */
    protected static final String USER = "9876543210";
    protected BackendStub stub;
    protected final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startStub() throws Exception {
        stub = new BackendStub(Paths.get("stubs/data"));
        // Port 0 takes any free port, and baseUrl reads the port actually bound, so the property
        // can only be set after start.
        stub.start(0);
        System.setProperty(Base_Url.BASE_URL_PROPERTY, stub.baseUrl());
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds, while network callbacks arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        // A ten-second deadline makes a callback that never arrives fail the test instead of
        // hanging it.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs the tasks posted to the main looper so far, such as network callbacks; the
            // short sleep gives the HTTP threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued while waiting, and get then removes it, so each started
        // intent is returned once.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs the seeded user in through the app's Api, as the OTP screen would, and stores the token. */
    protected String signIn() throws Exception {
        Api api = Base_Url.getClient().create(Api.class);
        api.login_sms(USER).execute();
        // The OTP is read from the server's state because login_sms never returns it.
        String otp = stub.user(USER).get("otp").getAsString();
        ResponseLogin verified = api.check_otp(USER, otp).execute().body();
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.api_token, verified.getApi_token());
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.islogin, "true");
        return verified.getApi_token();
    }

    /** MainActivity of the signed-in seeded user, once its profile refresh has been shown. */
    protected MainActivity main() throws Exception {
        signIn();
        // Both permissions are granted before setup, so MainActivity starts with overlay and
        // notification permission already held.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A non-empty header name is taken as the sign that the profile refresh has been shown.
        waitFor(() -> text(main, R.id.tv_username).length() > 0);
        return main;
    }

    static String text(MainActivity main, int id) {
        View header = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
        return ((TextView) header.findViewById(id)).getText().toString();
    }

    static Menu menu(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
    }

    static String pref(String key) {
        // A missing key reads as the empty string, so callers can compare with equals without a
        // null check.
        return SharedPrefrenceConfig.getPrefString(RuntimeEnvironment.getApplication(), key, "");
    }
}
