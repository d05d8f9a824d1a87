/*
 * Checks where SplashActivity sends the user, based on the stored api token, and that the saved
 * message counter counts only messages dated today.
 */
package com.lanrotor.callchatbot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lanrotor.callchatbot.Activitys.ActivityLogin;
import com.lanrotor.callchatbot.Activitys.MainActivity;
import com.lanrotor.callchatbot.Activitys.SplashActivity;
import com.lanrotor.callchatbot.model.MessageCounter;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends StubbedTest {

    /**
     * Preferences start empty in each test, so with no token stored the splash opens the login
     * screen and finishes itself.
     */
    @Test
    public void launcherOpensLoginWhenNothingIsStored() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }

    @Test
    public void launcherOpensMainForASignedInUser() throws Exception {
        signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        // A blank token counts as signed out even though signIn left islogin as "true".
        SharedPrefrenceConfig.saveStringPreferance(context, Constance.api_token, "");
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(ActivityLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void messageCountIsTodaysOnly() {
        // A count of 3 dated yesterday reads as 0, the same count dated today reads as 3, and a
        // key never saved reads as 0.
        SharedPrefrenceConfig.saveMessageCounter(context, "missed", new MessageCounter(3, LocalDate.now().minusDays(1)));
        assertEquals(0, SharedPrefrenceConfig.getMessageCount(context, "missed"));
        SharedPrefrenceConfig.saveMessageCounter(context, "missed", new MessageCounter(3, LocalDate.now()));
        assertEquals(3, SharedPrefrenceConfig.getMessageCount(context, "missed"));
        assertEquals(0, SharedPrefrenceConfig.getMessageCount(context, "incoming"));
    }
}
