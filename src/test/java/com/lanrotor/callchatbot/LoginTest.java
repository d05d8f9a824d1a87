/*
 * Drives the sign-in and registration screens under Robolectric, with each test following one
 * outcome of a sign-in or sign-up press. The login helper builds the screen, types a contact and
 * presses sign in, and each test then checks what follows: a register prompt, nothing at all, or
 * the OTP screen. The register-and-verify test captures standard output while registering and
 * pulls the four-digit code from the printed SMS line. It then takes the OTP screen through a
 * short code, a wrong code and the right one, and ends by checking the login flag and token saved
 * in preferences.
 */
package com.lanrotor.callchatbot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanrotor.callchatbot.Activitys.ActivityLogin;
import com.lanrotor.callchatbot.Activitys.ActivityOTP;
import com.lanrotor.callchatbot.Activitys.ActivityRegister;
import com.lanrotor.callchatbot.Activitys.MainActivity;
import com.lanrotor.callchatbot.ui.OtpView;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends StubbedTest {

    /**
     * Builds a fully set-up activity so its views exist before the contact is typed and the button
     * clicked; callers inspect dialogs and started intents on the returned activity.
     */
    private ActivityLogin login(String contact) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.et_contact)).setText(contact);
        login.findViewById(R.id.ll_signin_btn).performClick();
        return login;
    }

    @Test
    public void unknownContactIsAskedToRegister() {
        ActivityLogin login = login("9000000001");
        // The prompt only appears once the lookup has answered, so the test waits for an
        // AlertDialog instead of reading the latest dialog at once.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to register first.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The typed number travels to registration under "mobileNo", which is why the register
        // screen can prefill it.
        Intent next = nextStarted(login);
        assertEquals(ActivityRegister.class.getName(), next.getComponent().getClassName());
        assertEquals("9000000001", next.getStringExtra("mobileNo"));
    }

    @Test
    public void emptyContactSendsNothing() {
        ActivityLogin login = login("");
        // Draining the main looper runs any posted work first, so a null dialog and no started
        // activity show that an empty contact stops before any request or navigation.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredContactGetsTheOtpScreen() {
        Intent next = nextStarted(login(USER));
        assertEquals(ActivityOTP.class.getName(), next.getComponent().getClassName());
        assertEquals(USER, next.getStringExtra("mobileNo"));
    }

    @Test
    public void registerThenVerifyOtp() {
        // The real System.out is restored in the finally block; without that, later tests would
        // keep printing into this buffer.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        Intent otpIntent;
        try {
            Intent start = new Intent(context, ActivityRegister.class).putExtra("mobileNo", "9000000002");
            ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class, start).setup().get();
            assertEquals("9000000002", ((EditText) register.findViewById(R.id.et_contact)).getText().toString());
            ((EditText) register.findViewById(R.id.et_first_name)).setText("Ravi");
            register.findViewById(R.id.ll_signup_btn).performClick();
            otpIntent = nextStarted(register);
        } finally {
            System.setOut(console);
        }
        assertEquals(ActivityOTP.class.getName(), otpIntent.getComponent().getClassName());
        // The code comes by SMS (the stand-in's console) only, never in the server's answer.
        assertNull(otpIntent.getStringExtra("otp"));
        // The DOTALL pattern matches the whole output and keeps only the four digits after the SMS
        // line for this number; if that line is absent, replaceAll returns the output unchanged
        // and parseInt below fails.
        String otp = printed.toString().replaceAll("(?s).*SMS to 9000000002: your OTP is (\\d{4}).*", "$1");

        ActivityOTP screen = Robolectric.buildActivity(ActivityOTP.class, otpIntent).setup().get();
        assertEquals("9000000002", ((TextView) screen.findViewById(R.id.tv_mobile)).getText().toString());
        OtpView otpView = screen.findViewById(R.id.otpView);
        otpView.setText("12");
        screen.findViewById(R.id.ll_submit).performClick();
        assertEquals("Please enter the full 4-digit code", ShadowToast.getTextOfLatestToast());

        // Adding one and wrapping keeps the code four digits and always wrong: 0412 becomes 0413,
        // and 9999 becomes 0000.
        otpView.setText(String.format("%04d", (Integer.parseInt(otp) + 1) % 10000));
        screen.findViewById(R.id.ll_submit).performClick();
        // The wrong code is refused only after the server answers, so the toast is awaited, and
        // the absent next activity shows the screen stayed.
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        otpView.setText(otp);
        screen.findViewById(R.id.ll_submit).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("true", SharedPrefrenceConfig.getPrefString(context, Constance.islogin, ""));
        assertEquals(stub.user("9000000002").get("api_token").getAsString(),
                SharedPrefrenceConfig.getPrefString(context, Constance.api_token, ""));
    }

    @Test
    public void registerWithoutContactIsRefused() {
        // Built without extras, so the contact is empty and sign-up is refused locally with a
        // toast and no dialog.
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        register.findViewById(R.id.ll_signup_btn).performClick();
        assertEquals("Please enter your mobile number", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // The login link both starts ActivityLogin and finishes this screen, so back does not
        // return to registration.
        register.findViewById(R.id.tv_login).performClick();
        assertEquals(ActivityLogin.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
    }
}
