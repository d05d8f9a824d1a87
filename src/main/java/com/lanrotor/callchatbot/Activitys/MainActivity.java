/*
 * Runs the app's main screen: a navigation drawer around a dashboard fragment, with a toolbar, a
 * blinking buy-now badge and a floating help button. onCreate wires the views, reads the stored
 * account type to gate the premium menu entries, and calls getprofile, whose network callback
 * refreshes stored preferences, header and dashboard text, and the account type again. onResume
 * drives a permission chain: the overlay permission first, then the phone, call log, SMS and
 * contact permissions, and CallDetectionService starts only once those are held. Values pass
 * between methods through shared preferences and fields, such as planstart and planend, which
 * getprofile fills and showdetail displays.
 */
package com.lanrotor.callchatbot.Activitys;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lanrotor.callchatbot.ActivityRegularContact;
import com.lanrotor.callchatbot.AppPermissionActivity;
import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.fragments.DashboardFragment;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.model.model_schedule_sms;
import com.lanrotor.callchatbot.utils.CallDetectionService;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.EdgeToEdgeHelper;
import com.lanrotor.callchatbot.utils.PermissionHelper;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;
import com.lanrotor.callchatbot.utils.WhatsAppAccessibilityService;
import com.lanrotor.callchatbot.wpservice.ScheduleCheckService;
import com.lanrotor.callchatbot.wpservice.WhatsAppNotificationListener;
import com.google.android.material.navigation.NavigationView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps view references, the last fetched plan dates and a permission helper as fields, so
 * getprofile's asynchronous callback, the dialogs and the lifecycle methods all act on the same
 * objects.
 */
public class MainActivity extends AppCompatActivity {
    Context context;
    ImageView iv_profileimage;
    Activity activity;
    /**
     * Filled once in onCreate from preferences and sent by getprofile. Both logout paths clear the
     * stored preference rather than this field, then finish the activity, so the field is not read
     * again afterwards.
     */
    String api_token = "";
    /**
     * Shared by the notification permission request in onCreate and the overlay settings launch in
     * showOverlayPermissionDialog. The return from the overlay screen is detected through
     * isReturningFromSettings in onResume, not through this code.
     */
    private static final int PERMISSION_REQUEST_CODE = 123; // Request code for permission requests

    LinearLayout ll_premium_active, ll_buy_now;
    private Toolbar toolbar;
    /**
     * Plan start and end strings exactly as the server sends them. They stay empty until
     * getprofile receives non-empty values, and they are what showdetail hands to the payment
     * popup.
     */
    String planstart = "";
    String planend = "";
    TextView tv_username, userPhoneNumber;
    TextView text_nav_day;
    TextView text_nav_startday;
    private NavigationView navigationView;
    /**
     * Reassigned on every requestOtherPermissions call, with the list chosen by SDK level.
     */
    String[] permissions;

    String[] PERMISSIONS = {
            Manifest.permission.POST_NOTIFICATIONS
    };
    //    Used to get first call permission
    private PermissionHelper permissionHelper;
    /**
     * Set only by the Grant button of the overlay dialog. onResume reads it and resets it, so only
     * the first resume after the settings screen takes the delayed recheck path.
     */
    private boolean isReturningFromSettings = false;
    /**
     * Built once in onCreate and reused by every branch that shows the buy-now badge, so starting
     * it again restarts the same animation object.
     */
    AlphaAnimation blinkAnimation;
    /**
     * Holds the most recently constructed MainActivity, because the constructor assigns it.
     * Android creates the activity through this constructor, so after launch it points at the live
     * screen until another instance is constructed.
     */
    public static MainActivity instance;
    private DrawerLayout drawerLayout;
    LottieAnimationView navview;
    private DashboardFragment myFragment;

    public MainActivity() {
        instance = this;
    }
    /**
     * Returns the stored instance. Only when none has been constructed yet does it create a plain
     * MainActivity object itself, and that object never goes through onCreate.
     */
    public static synchronized MainActivity getInstance() {
        if (instance == null) {
            instance = new MainActivity();
        }
        return instance;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdgeHelper.apply(this, true);
        setContentView(R.layout.activity_main);
        context = this;
        activity = this;
        // Read before getprofile runs further down, because the profile request sends this token.
        api_token = SharedPrefrenceConfig.getPrefString(this, Constance.api_token, "");

        myFragment = new DashboardFragment();

        // Only a fresh start adds myFragment. After a recreation the FragmentManager restores its
        // own fragments, and adding again would place a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.framelayout, myFragment)
                    .commit();
        }
        // The helper is created before any permission result can arrive, because
        // onRequestPermissionsResult forwards every result to it.
        permissionHelper = new PermissionHelper(this);
        // Check and request POST_NOTIFICATIONS permission if needed
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The answer to this request comes back through onRequestPermissionsResult with code
            // 123 and is passed on to permissionHelper.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
        }
        drawerLayout = findViewById(R.id.drawer_layout);
        navview = findViewById(R.id.fab);
        ll_buy_now = findViewById(R.id.ll_buy_now);
        ll_premium_active = findViewById(R.id.ll_premium_active);
        toolbar = findViewById(R.id.toolbar);
        navigationView = findViewById(R.id.nav_view);

        // The alpha runs from fully visible to invisible in 500 ms. REVERSE mode plays it back the
        // other way, and INFINITE repeats, so one visible-to-hidden-to-visible blink takes 1000 ms
        // and never stops until clearAnimation.
        blinkAnimation = new AlphaAnimation(1.0f, 0.0f);
        blinkAnimation.setDuration(500); // Animation duration
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        // Uses the account type stored by an earlier getprofile run. The default "Free" covers a
        // first launch with nothing stored, and getprofile repeats this choice once the server
        // answers.
        if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
            ll_premium_active.setVisibility(View.VISIBLE);
            ll_buy_now.setVisibility(View.GONE);
            ll_buy_now.clearAnimation();
        } else {
            ll_premium_active.setVisibility(View.GONE);
            ll_buy_now.setVisibility(View.VISIBLE);
            ll_buy_now.startAnimation(blinkAnimation);
        }
        // The drawer header is the first header view (index 0), and the name, phone, plan-status
        // and photo fields that getprofile fills all live inside it.
        View headerView = navigationView.getHeaderView(0);
        iv_profileimage = headerView.findViewById(R.id.iv_profileimage);
        tv_username = headerView.findViewById(R.id.tv_username);
        userPhoneNumber= headerView.findViewById(R.id.userPhoneNumber);
        text_nav_day= headerView.findViewById(R.id.text_nav_day);
        text_nav_startday= headerView.findViewById(R.id.text_nav_startday);
        // Runs after the header views are looked up, because the asynchronous callback writes into
        // tv_username, userPhoneNumber, text_nav_startday and iv_profileimage.
        getprofile();
        ll_premium_active.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the plan-dates popup with whatever planstart and planend hold at tap time.
                // These fields stay empty until getprofile has stored non-empty dates.
                showdetail();
            }
        });
        ll_buy_now.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, PurchaseActivity.class));

            }
        });
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
        toolbar.setTitle(getResources().getString(R.string.app_name));
        // Replaces the container content with another new DashboardFragment on every onCreate.
        // After this commit the container shows that instance, not the one held in myFragment.
        loadFragment(new DashboardFragment());

        // The toggle ties the toolbar's hamburger icon to the drawer. syncState sets the icon to
        // match the drawer's current open or closed state, and the arrow drawable is tinted white
        // to match the toolbar title.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.nav_open, R.string.nav_close);

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.getDrawerArrowDrawable().setColor(ContextCompat.getColor(this, R.color.white));
        navview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelpSupportDialog();
            }
        });
        // Each tap ends by closing the drawer and returning true. Premium entries open their
        // screen only when the stored account type is exactly "Purchased"; otherwise a dialog
        // appears whose OK button opens PurchaseActivity. getprofile can rewrite the stored type
        // to "Expired" or "Free", so an expired plan also lands in the dialog branch.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Home starts a fresh MainActivity with slide animations and finishes this one, so
                // the whole screen, including the profile request, runs again.
                if (item.getItemId() == R.id.nav_home) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                    finish();
                } else if (item.getItemId() == R.id.nav_plan) {
                    if (!SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
                        Intent intent = new Intent(context, PurchaseActivity.class);
                        startActivity(intent);
                    }
                }
                else if (item.getItemId() == R.id.nav_key) {
                    if (!SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
                        Intent intent = new Intent(context, ActivityKeyValidationActivity.class);
                        startActivity(intent);
                    }
                }
                else if (item.getItemId() == R.id.nav_networksms) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {


                        Intent intent = new Intent(context, ActivitySMS.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_whatsappmessage) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {


                        Intent intent = new Intent(context, ActivityWhatsappSetting.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_quick_replie) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {


                        Intent intent = new Intent(context, ActivityCustomizeMessage.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_yourgroup) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
                        Intent intent = new Intent(context, Page1.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));

                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_bulksms) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {


                        Intent intent = new Intent(context, BulkTextSMSActivity.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_dndcontect) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {


                        Intent intent = new Intent(context, ActivityRegularContact.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_schedule_sms) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {

                        // Constance.scheduleType is a static value read by ActivityscheduleSMS. It has
                        // to be set before the activity starts, because it picks sms, birthday or
                        // payment mode.
                        Constance.scheduleType="sms";
                        Intent intent = new Intent(context, ActivityscheduleSMS.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }
                else if (item.getItemId() == R.id.nav_birthday_schedule_sms) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {

                        // Same screen as the sms entry; only the scheduleType value set beforehand
                        // differs.
                        Constance.scheduleType="birthday";
                        Intent intent = new Intent(context, ActivityscheduleSMS.class);
                        startActivity(intent);

                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                } else if (item.getItemId() == R.id.nav_payment_schedule_sms) {
                    if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
                        // Third mode of the shared schedule screen, again chosen by setting
                        // scheduleType before startActivity.
                        Constance.scheduleType="payment";
                        Intent intent = new Intent(context, ActivityscheduleSMS.class);
                        startActivity(intent);

                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("To Use this Functionality you went to Purchase").setPositiveButton("ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                startActivity(new Intent(context, PurchaseActivity.class));


                            }
                        });
                        builder.create().show();

                    }
                }

                else if (item.getItemId() == R.id.nav_lickey) {
                    // Opens with no account check. Whether the item is visible at all is decided
                    // in getprofile, based on the plan state and whether any license keys came
                    // back.
                    Intent intent = new Intent(context, LicencekeysActivity.class);
                    startActivity(intent);

                } else if (item.getItemId() == R.id.nav_privacy) {
                    // The privacy and help entries start the same activity and differ only in the
                    // COMES extra, "Privacy Policy" or "Help".
                    Intent intent = new Intent(context, ActivityAboutUs.class);
                    intent.putExtra("COMES","Privacy Policy");
                    startActivity(intent);

                } else if (item.getItemId() == R.id.nav_helpUs) {
                    Intent intent = new Intent(context, ActivityAboutUs.class);
                    intent.putExtra("COMES","Help");
                    startActivity(intent);

                } else if (item.getItemId() == R.id.nav_refer_friend) {

                    shareApp();

                } else if (item.getItemId() == R.id.nav_profile) {
                    Intent intent = new Intent(context, ActivityMyAccount.class);
                    startActivity(intent);

                } else if (item.getItemId() == R.id.nav_appsetting) {
                    Intent intent = new Intent(context, ActivitySettings.class);
                    startActivity(intent);

                }
                else if (item.getItemId() == R.id.nav_how_to_use) {
                    Intent intent = new Intent(context, HowToUseActivity.class);
                    startActivity(intent);

                }
                else if (item.getItemId() == R.id.nav_permissions) {
                    Intent intent = new Intent(MainActivity.this, AppPermissionActivity.class);
                    startActivity(intent);

                }
                else if (item.getItemId() == R.id.nav_logout) {
                    // Logout first asks for confirmation; only the Yes button clears the token and
                    // leaves for the login screen.
                    getlogout();
                }
                drawerLayout.closeDrawers();
                return true;
            }
        });
        // Decided by the account type stored before this launch, because getprofile's answer has
        // not arrived yet. Any account not stored as "Purchased" has all four services stopped at
        // startup.
        if (!SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
            stopService(new Intent(this, CallDetectionService.class));
            stopService(new Intent(this, WhatsAppNotificationListener.class));
            stopService(new Intent(this, WhatsAppAccessibilityService.class));
            stopService(new Intent(this, ScheduleCheckService.class));
        }

        // Registered with the activity as owner, so the callback is removed with the activity's
        // lifecycle. An open drawer is closed first; only a press with the drawer closed asks
        // whether to quit.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colortheme));
                    SpannableStringBuilder ssbuilder = new SpannableStringBuilder("Close App");
                    // The span covers characters 0 to 9, the full nine-character text "Close App",
                    // so the whole title takes the theme color.
                    ssbuilder.setSpan(foregroundColorSpan, 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setTitle(ssbuilder);
                    builder.setMessage("Are you sure you want to close this App?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // finishAffinity closes this activity and every activity below it in
                            // the task with the same affinity, so Yes quits the app's stack rather
                            // than only this screen.
                            finishAffinity();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
                    final AlertDialog dialog = builder.create();
                    // Button colors are set in onShow because AlertDialog.getButton returns the
                    // buttons only once the dialog has been shown.
                    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface arg0) {
                            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colortheme));
                            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colortheme));
                        }
                    });
                    dialog.show();
                }
            }
        });

    }
    /**
     * Sends a fixed plain-text promotion through the system chooser, so the user picks any app
     * that accepts ACTION_SEND with text/plain. The subject line is filled in only by apps that
     * read EXTRA_SUBJECT.
     */
    private void shareApp() {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT,
                "CallChatBot - Auto SMS & WhatsApp Chatbot");

        shareIntent.putExtra(Intent.EXTRA_TEXT,

                "\uD83D\uDE80 *CallChatBot - Auto SMS & WhatsApp Chatbot* \uD83E\uDD16\n\n" +

                        "Grow your business and manage client chats effortlessly!\n\n" +

                        "✨ *Key Features:*\n" +

                        "📲 Auto-reply to WhatsApp & Missed Calls\n" +

                        "🕒 Schedule WhatsApp & SMS messages\n" +

                        "🎂 Automated Birthday & Payment Reminders\n" +

                        "💬 Send Bulk SMS & manage your groups easily\n" +

                        "🚫 Smart DND Contacts support\n\n" +

                        "Download the app now and start automation! 👇\n\n" +

                        "Website: https://website.example/"

        );

        startActivity(Intent.createChooser(shareIntent, "Share via"));
    }
    private void openinweb(String url) {
        if (!url.matches("(?i)https?://.*")) {
            url = "https://" + url;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    /**
     * Closes an open drawer first. Otherwise super.onBackPressed hands the press to the
     * OnBackPressedDispatcher, where the callback registered in onCreate shows the close-app
     * dialog.
     */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed(); // Handle default behavior
        }
    }

    /**
     * Remembers the last overlay dialog so showOverlayPermissionDialog can skip creating another
     * one while it is still on screen.
     */
    private AlertDialog overlayDialog = null;

    /**
     * Runs on every return to the screen. After the overlay settings screen, it rechecks after a
     * delay. On any other resume, it runs the full check, which can show the overlay dialog again
     * each time the permission is still missing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isReturningFromSettings) {
            isReturningFromSettings = false;
            // The recheck waits 500 ms after resume instead of running at once. If the overlay
            // permission is still missing, the dialog is offered again.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (Settings.canDrawOverlays(MainActivity.this)) {
                        requestOtherPermissions();
                    } else {
                        showOverlayPermissionDialog(); // Show again if still denied
                    }
                }
            }, 500);
        } else {
            checkAndRequestPermissions();
        }
    }

    /**
     * The overlay permission gates the rest of the chain: without it, only the dialog is shown and
     * the other permissions are not looked at.
     */
    private void checkAndRequestPermissions() {
        if (!Settings.canDrawOverlays(MainActivity.this)) {
            showOverlayPermissionDialog();
        } else {
            requestOtherPermissions();
        }
    }

    /**
     * From TIRAMISU on, the list leaves out READ_PHONE_NUMBERS. From Q up to TIRAMISU and below Q,
     * the same five permissions are used.
     */
    private void requestOtherPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_CONTACTS,
            };
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_NUMBERS
            };
        } else {
            permissions = new String[]{
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_CALL_LOG,
                    Manifest.permission.SEND_SMS,
                    Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_PHONE_NUMBERS
            };
        }

        // Starts the service only when permissionHelper reports the whole list as held. Nothing is
        // requested here, so with a missing permission this method ends without effect.
        if (permissionHelper.hasPermissions(permissions)) {
            startCallDetectionService();
        }
    }

    /**
     * Public entry that starts CallDetectionService directly, without checking the permission list
     * again.
     */
    public void permissionGranted() {
        // Here You get the Granted Permission
        startCallDetectionService();
    }

    private static final int NOTIFICATION_ID = 1;

    /**
     * Uses startService, so each call delivers a new start intent to the same service; calling it
     * on every resume does not create a second service.
     */
    private void startCallDetectionService() {
        Intent serviceIntent = new Intent(this, CallDetectionService.class);
         startService(serviceIntent);
    }
    /**
     * Results for every request code, including the notification request from onCreate, are
     * forwarded to permissionHelper, which decides what to do with them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * replace removes whatever fragment is in the container and adds the given one. commit is
     * asynchronous, so the swap happens on a later main-thread pass.
     */
    private void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.framelayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Fetches the profile, caches its fields in preferences, updates the drawer header and the
     * dashboard's static views, and settles the stored account type. Every branch of the callback
     * dismisses the progress dialog.
     */
    public void getprofile() {
        Api api = Base_Url.getClient().create(Api.class);
        // The progress dialog is created before the request is queued, and it can be dismissed
        // with back because it is cancelable. The callback still runs afterwards, and its own
        // dismiss calls then do nothing.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setMessage("Loading...");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        pd.setCancelable(true);
        // Sends the token from onCreate, with an empty string as the second argument.
        Call<ResponseLogin> call = api.getProfile(api_token,"");
            call.enqueue(new Callback<ResponseLogin>() {
                @Override
                public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                    if (response != null) {
                        if (response.body() != null) {
                            ResponseLogin repo = response.body();
                            // Result "1" is a valid session. Any other non-null result falls to
                            // the outer else branch, which clears the token and sends the user to
                            // login. A null result takes that same path.
                            if (repo.getResult() != null && repo.getResult().equals("1")) {
                                if (response.body().getRecords() != null) {
                                    // Each profile value is written to preferences, and other
                                    // screens and later launches read it from there; for example,
                                    // showHelpSupportDialog reads the support fields saved below.
                                    SharedPrefrenceConfig.saveStringPreferance(context, Constance.first_name, response.body().getRecords().getFirst_name());
                                    SharedPrefrenceConfig.saveStringPreferance(context, Constance.activeLicenseKey, response.body().getRecords().getActiveLicenseKey());
                                    SharedPrefrenceConfig.saveStringPreferance(context, Constance.last_name, response.body().getRecords().getLast_name());
                                    SharedPrefrenceConfig.saveStringPreferance(context, Constance.usermobile, response.body().getRecords().getContact());
                                    SharedPrefrenceConfig.saveStringPreferance(context, Constance.useremail, response.body().getRecords().getEmail());
                                    // Only the dealer code is guarded, so a missing dealer code
                                    // leaves the earlier stored value in place.
                                    if (response.body().getRecords().getDealer_code() != null) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.dealercode, response.body().getRecords().getDealer_code());

                                    }
                                    SharedPrefrenceConfig.saveStringPreferance(context, Constance.profileimageurl, response.body().getRecords().getImage_url());
                                    // The three counters come from local preferences, not from the
                                    // response; this call only copies them into the dashboard's
                                    // static TextViews.
                                    int smsCountIncoming = SharedPrefrenceConfig.getMessageCount(context, "incoming");
                                    int smsCountOutgoing = SharedPrefrenceConfig.getMessageCount(context, "outgoing");
                                    int smsCountMissed = SharedPrefrenceConfig.getMessageCount(context, "missed");
                                    DashboardFragment.smsincoming.setText(String.valueOf(smsCountIncoming));
                                    DashboardFragment.smsoutgoing.setText(String.valueOf(smsCountOutgoing));
                                    DashboardFragment.smsmissed.setText(String.valueOf(smsCountMissed));
                                    String firstName = response.body().getRecords().getFirst_name();
                                    String lastName = response.body().getRecords().getLast_name();
                                    // The server may send the text "null" instead of leaving a
                                    // field out, so both cases count as absent. First "Ana" with
                                    // last "null" gives "Ana"; both absent gives "Enter Your
                                    // Name".
                                    boolean hasFirst = firstName != null && !firstName.equals("null");
                                    boolean hasLast = lastName != null && !lastName.equals("null");

                                    String fullName;
                                    if (hasFirst && hasLast) {
                                        fullName = firstName + " " + lastName;
                                    } else if (hasFirst) {
                                        fullName = firstName;
                                    } else if (hasLast) {
                                        fullName = lastName;
                                    } else {
                                        fullName = "Enter Your Name";
                                    }
                                    tv_username.setText(fullName);
                                    // Unlike the name, phone and email fields, the dashboard
                                    // counters above are written without a null check.
                                    if (DashboardFragment.tv_card_main_3_title != null) {
                                        DashboardFragment.tv_card_main_3_title.setText(fullName);
                                    }
                                    if (userPhoneNumber != null) {
                                        userPhoneNumber.setText(response.body().getRecords().getContact());
                                    }
                                    if (DashboardFragment.tv_card_main3_details != null) {
                                        DashboardFragment.tv_card_main3_details.setText(response.body().getRecords().getEmail());
                                    }
                                    if (DashboardFragment.userPhoneNumber != null) {
                                        DashboardFragment.userPhoneNumber.setText(response.body().getRecords().getContact());
                                    }
                                    // Counts only schedules whose status is "pending", ignoring
                                    // case, and sorts them by type. Pending "Birthday", "sms" and
                                    // "other" entries plus a sent "birthday" give birthday 1, sms
                                    // 1, payment 0; an unknown type is not counted.
                                    int birthdayCount = 0;
                                    int smsCount = 0;
                                    int paymentCount = 0;

                                    List<model_schedule_sms> smsscheduleList = response.body().getRecords().getAll_schedule_sms();
                                    for (model_schedule_sms sms : smsscheduleList) {
                                        if ("pending".equalsIgnoreCase(sms.getStatus())) {
                                            if ("birthday".equalsIgnoreCase(sms.getType())) {
                                                birthdayCount++;
                                            } else if ("sms".equalsIgnoreCase(sms.getType())) {
                                                smsCount++;
                                            } else if ("payment".equalsIgnoreCase(sms.getType())) {
                                                paymentCount++;
                                            }
                                        }
                                    }
                                    // The sms count goes into the view named smsBirthdayService
                                    // and the payment count into paymentsmsService, so the view
                                    // names do not follow the counted types.
                                    DashboardFragment.smsBirthday.setText(String.valueOf(birthdayCount));
                                    DashboardFragment.smsBirthdayService.setText(String.valueOf(smsCount));
                                    DashboardFragment.paymentsmsService.setText(String.valueOf(paymentCount));

                                    // A non-empty account type from the server is saved first and
                                    // then read back, so the "Purchased" test below sees the
                                    // server's value. The branches may then overwrite it with
                                    // "Expired" or "Free".
                                    if (response.body().getRecords().getAccount_type() != null && !response.body().getRecords().getAccount_type().equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.actype, response.body().getRecords().getAccount_type());
                                        if (SharedPrefrenceConfig.getPrefString(context, Constance.actype, "Free").equals("Purchased")) {
                                            // is_expired 0 with "Purchased" is the only case that
                                            // shows the premium badge, stops the blink and hides
                                            // the plan and key menu items. The license-key item is
                                            // shown only when the key list is non-empty.
                                            if (response.body().getRecords().getIs_expired() == 0) {
                                                DashboardFragment.ll_puchase.setVisibility(View.GONE);
                                                ll_premium_active.setVisibility(View.VISIBLE);
                                                ll_buy_now.setVisibility(View.GONE);
                                                ll_buy_now.clearAnimation();
                                                text_nav_startday.setText(response.body().getRecords().getAccount_type());
                                                MenuItem navPlanItem = navigationView.getMenu().findItem(R.id.nav_plan);
                                                if (navPlanItem != null) {
                                                    navPlanItem.setVisible(false); // Hide the menu item
                                                }
                                                MenuItem navLicenceKeyItem = navigationView.getMenu().findItem(R.id.nav_lickey);
                                                if (navLicenceKeyItem != null) {

                                                    if (!response.body().getRecords().getLicenseKeys().isEmpty()) {
                                                        navLicenceKeyItem.setVisible(true); // Show the menu item
                                                    } else {
                                                        navLicenceKeyItem.setVisible(false); // Hide the menu item
                                                    }

                                                }
                                                MenuItem navKeyItem = navigationView.getMenu().findItem(R.id.nav_key);
                                                if (navKeyItem != null) {
                                                    navKeyItem.setVisible(false); // Hide the menu item

                                                }


                                            } else {
                                                // An expired purchase is stored as "Expired", so the
                                                // drawer's premium entries and the startup service
                                                // check in onCreate both treat it as not purchased.
                                                DashboardFragment.ll_puchase.setVisibility(View.VISIBLE);
                                                text_nav_startday.setText("Expired");
                                                SharedPrefrenceConfig.saveStringPreferance(context, Constance.actype, "Expired");

                                                ll_premium_active.setVisibility(View.GONE);
                                                ll_buy_now.setVisibility(View.VISIBLE);
                                                ll_buy_now.startAnimation(blinkAnimation);

                                            }
                                        }
                                        else {
                                            // Any account type other than "Purchased" hides the
                                            // license-key item and shows the blinking buy badge.
                                            // It is then stored as "Free" when not expired, or
                                            // "Expired" when it is. For example, a "Trial" account
                                            // with is_expired 0 ends up stored as "Free".
                                            MenuItem navLicenceKeyItem = navigationView.getMenu().findItem(R.id.nav_lickey);
                                            if (navLicenceKeyItem != null) {
                                                navLicenceKeyItem.setVisible(false); // Hide the menu item

                                            }
                                                ll_premium_active.setVisibility(View.GONE);
                                                ll_buy_now.setVisibility(View.VISIBLE);
                                                ll_buy_now.startAnimation(blinkAnimation);

                                            if (response.body().getRecords().getIs_expired() == 0) {
                                                DashboardFragment.ll_puchase.setVisibility(View.GONE);
                                                SharedPrefrenceConfig.saveStringPreferance(context, Constance.actype, "Free");

                                            } else {
                                                DashboardFragment.ll_puchase.setVisibility(View.VISIBLE);
                                                text_nav_startday.setText("Expired");
                                                SharedPrefrenceConfig.saveStringPreferance(context, Constance.actype, "Expired");


                                            }

                                        }
                                    } else {
                                        // A missing or empty account type is treated as a free
                                        // account.
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.actype, "Free");
                                        ll_premium_active.setVisibility(View.GONE);
                                        ll_buy_now.setVisibility(View.VISIBLE);
                                        ll_buy_now.startAnimation(blinkAnimation);

                                    }
                                    // The plan dates are saved only when non-empty, so an empty
                                    // server value keeps the previous preference and field values.
                                    if (response.body().getRecords().getActivation_date() != null && !response.body().getRecords().getActivation_date().equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.planstart, response.body().getRecords().getActivation_date());
                                        planstart = response.body().getRecords().getActivation_date();
                                    }
                                    if (response.body().getRecords().getDeactivation_date() != null && !response.body().getRecords().getDeactivation_date().equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.planend, response.body().getRecords().getDeactivation_date());
                                        planend = response.body().getRecords().getDeactivation_date();
                                    }
                                    if (response.body().getRecords().getImage_url() != null) {
                                        // The logo stays as a placeholder until Glide has loaded
                                        // the image into the header.
                                        Glide.with(context).load(response.body().getRecords().getImage_url()).placeholder(R.drawable.logo).into(iv_profileimage);
                                    }
                                    if (response.body().getRecords().getOutgoing_sms() != null) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.SMSOUTGOINGDesc, response.body().getRecords().getOutgoing_sms().getDescription());

                                    }
                                    // The three support contacts are saved one by one only when
                                    // present. showHelpSupportDialog hides each row whose stored
                                    // value is empty.
                                    if (response.body().getRecords().getContact_us() != null) {
                                        if (response.body().getRecords().getContact_us().getNumber() != null) {
                                            SharedPrefrenceConfig.saveStringPreferance(context, Constance.ContectSupport, response.body().getRecords().getContact_us().getNumber());
                                        }
                                        if (response.body().getRecords().getContact_us().getWebsite() != null) {
                                            SharedPrefrenceConfig.saveStringPreferance(context, Constance.Contectweb, response.body().getRecords().getContact_us().getWebsite());
                                        }
                                        if (response.body().getRecords().getContact_us().getEmail() != null) {
                                            SharedPrefrenceConfig.saveStringPreferance(context, Constance.EmailSupport, response.body().getRecords().getContact_us().getEmail());
                                        }
                                    }
                                    if (response.body().getRecords().getIncoming_sms() != null) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.SMSINCOMINGDesc, response.body().getRecords().getIncoming_sms().getDescription());
                                    }
                                    if (response.body().getRecords().getMissed_call_default_sms() != null) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.SMSMISSCALLDesc, response.body().getRecords().getMissed_call_default_sms().getDescription());
                                    }
                                    if (response.body().getRecords().getWhatsapp_default_sms() != null) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.whatsappSMSDesc, response.body().getRecords().getWhatsapp_default_sms().getDescription());
                                    }
                                    // Defaults are written only when the preference is still
                                    // empty, so values the user has changed survive later profile
                                    // refreshes.
                                    if (SharedPrefrenceConfig.getPrefString(context, Constance.repeting_count, "").equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.repeting_count, "1");
                                    }
                                    if (SharedPrefrenceConfig.getPrefString(context, Constance.automessaging, "").equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.automessaging, "true");
                                    }
                                    if (SharedPrefrenceConfig.getPrefString(context, Constance.WhatsappMessaging, "").equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.WhatsappMessaging, "true");
                                    }
                                    if (SharedPrefrenceConfig.getPrefString(context, Constance.isactiveSms, "").equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.isactiveSms, "true");
                                    }
                                    // Only when neither WhatsApp choice has been stored yet is the
                                    // business variant switched on and the regular one off.
                                    if (SharedPrefrenceConfig.getPrefString(context, Constance.isbusiness_whatsapp, "").equals("") && SharedPrefrenceConfig.getPrefString(context, Constance.iswhatsapp, "").equals("")) {
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.isbusiness_whatsapp, "true");
                                        SharedPrefrenceConfig.saveStringPreferance(context, Constance.iswhatsapp, "false");
                                    }
                                    pd.dismiss();
                                } else {
                                    // A valid session without records shows the server's message
                                    // in a dialog and leaves every stored value untouched.
                                    pd.dismiss();
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setMessage(response.body().getMessage()).setPositiveButton("ok", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();

                                        }
                                    });
                                    builder.create().show();

                                }
                            } else {
                                pd.dismiss();
                                // An invalid session clears the stored token, opens the login
                                // screen and finishes this activity, as a manual logout does.
                                SharedPrefrenceConfig.saveStringPreferance(context, Constance.api_token, "");
                                Intent intent = new Intent(context, ActivityLogin.class);
                                startActivity(intent);
                                finish();

                            }
                        } else {
                            // A response with no body, such as an error status, only closes the
                            // progress dialog; cached profile data stays as it was.
                            pd.dismiss();

                        }
                    } else {
                        pd.dismiss();

                    }
                }

                @Override
                public void onFailure(Call<ResponseLogin> call, Throwable t) {
                    // Network or parsing failures are only logged, and the screen keeps the values
                    // cached from earlier runs.
                    Log.e("response", "error : " + t.getMessage());
                    pd.dismiss();
                }
            });
    }
    /**
     * Only the Yes button clears the stored token, opens ActivityLogin and finishes this activity;
     * No just closes the dialog.
     */
    public void getlogout() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage("Are you want to logout ?").setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();


            }
        }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                SharedPrefrenceConfig.saveStringPreferance(context, Constance.api_token, "");
                Intent intent = new Intent(context, ActivityLogin.class);
                startActivity(intent);
                finish();


            }
        });
        builder.create().show();

    }

    @Override
    protected void onDestroy() {
        // Stops all four services on every destroy, whatever the account type, so recreating the
        // activity also stops them until onResume starts CallDetectionService again.
        super.onDestroy();

       stopService(new Intent(this, CallDetectionService.class));
        stopService(new Intent(this, WhatsAppNotificationListener.class));
        stopService(new Intent(this, WhatsAppAccessibilityService.class));
        stopService(new Intent(this, ScheduleCheckService.class));
    }
    /**
     * Builds the help dialog from the support email, phone and website that getprofile stored. A
     * row with no stored value is hidden, and each visible row starts its own intent.
     */
    private void showHelpSupportDialog() {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.custom_dialog_layout);

        // Set custom width and background
        Window window = dialog.getWindow();
        if (window != null) {
            // Set width to match_parent (full width)
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // Optional: Transparent background for custom shape
        }

        // Retrieve views
        LinearLayout ll_email = dialog.findViewById(R.id.ll_email);
        TextView tv_email = dialog.findViewById(R.id.tv_email);
        TextView tv_mobile = dialog.findViewById(R.id.tv_mobile);
        LinearLayout ll_call = dialog.findViewById(R.id.ll_call);
        LinearLayout ll_wp = dialog.findViewById(R.id.ll_wp);
        LinearLayout ll_web = dialog.findViewById(R.id.ll_web);
        TextView tv_web = dialog.findViewById(R.id.tv_web);
        ImageView iv_supportt = dialog.findViewById(R.id.iv_supportt); // Retrieve close button

        // Values are read once when the dialog opens, so a profile refresh while it is open does
        // not change them.
        String email = SharedPrefrenceConfig.getPrefString(context, Constance.EmailSupport, "");
        String mobile = SharedPrefrenceConfig.getPrefString(context, Constance.ContectSupport, "");
        String web = SharedPrefrenceConfig.getPrefString(context, Constance.Contectweb, "");

        // Set visibility and content based on available data
        if (tv_email == null || email == null || email.isEmpty()) {
            ll_email.setVisibility(View.GONE);
        } else {
            tv_email.setText(email);
        }

        if (tv_web == null || web == null || web.isEmpty()) {
            ll_web.setVisibility(View.GONE);
        } else {
            ll_web.setVisibility(View.VISIBLE);
            tv_web.setText(web);
        }

        if (tv_mobile == null || mobile == null || mobile.isEmpty()) {
            ll_call.setVisibility(View.GONE);
        } else {
            tv_mobile.setText(mobile);
        }

        // Handle email click
        if (ll_email != null) {
            // A mailto URI with ACTION_SENDTO limits the chooser to email apps. With none
            // installed the launch throws ActivityNotFoundException, which is turned into a toast.
            ll_email.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:" + email));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Support Request");
                try {
                    startActivity(Intent.createChooser(intent, "Send email..."));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No email client installed", Toast.LENGTH_SHORT).show();
                }
            });
        }

        // Handle call click
        if (ll_call != null) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call.
            ll_call.setOnClickListener(v -> {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + mobile));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "No dialer available", Toast.LENGTH_SHORT).show();
                }
            });

        }

        if (ll_web != null) {
            ll_web.setOnClickListener(v -> {
                // A stored website without a scheme is opened as https.
                openinweb(web) ;
            });

        }

        // Handle WhatsApp click
        if (ll_wp != null) {
            ll_wp.setOnClickListener(v -> {
                try {
                    // Clean the number (keep only digits and '+')
                    String cleanNumber = mobile.replaceAll("[^0-9+]", "");

                    // Add '+' sign if missing
                    if (!cleanNumber.startsWith("+")) {
                        cleanNumber = "+" + cleanNumber;
                    }

                    // WhatsApp Universal Link
                    String url = "https://wa.me/" + cleanNumber;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // Pinning the package sends the link only to that WhatsApp package. When it is
                    // not installed, startActivity throws, and the catch shows a toast instead.
                    intent.setPackage("com.whatsapp");

                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // Catch exception if WhatsApp isn't installed
                    Toast.makeText(context, "WhatsApp not installed", Toast.LENGTH_SHORT).show();
                }
            });

        }
        // Close button click listener
        if (iv_supportt != null) {
            iv_supportt.setOnClickListener(v -> {
                dialog.dismiss(); // Dismiss the dialog
            });
        }

        // The dialog is built again on every tap of the help button; a dismissed instance is not
        // reused.
        dialog.show();
    }
    public void showdetail() {
        // Passes the dates as stored, without calling convertDate, so the popup shows the server's
        // own date format.
        getpaymentDetail(planstart,planend);

    }
    /**
     * Turns year-month-day text into day-month-year text and returns null when parsing fails.
     * SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over into a
     * later date rather than failing.
     */
    public String convertDate(String date) {

        try {
            // Parse string to Date
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date parsedDate = inputFormat.parse(date);

            // Format Date back to string in desired format
            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
            return outputFormat.format(parsedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Inflates the plan-dates layout into a full-screen PopupWindow and fills in the two dates. It
     * closes only through its close icon or close button, whichever the layout contains.
     */
    public void getpaymentDetail(String startdate, String enddate) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.popup_paymentdate, null);

        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;

        // Both sizes are MATCH_PARENT, so the popup covers the whole window, and the views are
        // filled after showAtLocation, which still updates the visible popup.
        PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
        ImageView iv_close_popup = popupView.findViewById(R.id.iv_close_popup);
        TextView tv_startdate = popupView.findViewById(R.id.tv_startdate);
        TextView tv_enddate = popupView.findViewById(R.id.tv_enddate);
        View btn_close_payment_details = popupView.findViewById(R.id.btn_close_payment_details);
        tv_startdate.setText(startdate);
        tv_enddate.setText(enddate);

        // One listener serves both close views, and each only dismisses this popup.
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        };


        if (iv_close_popup != null) {
            iv_close_popup.setOnClickListener(closeListener);
        }
        if (btn_close_payment_details != null) {
            btn_close_payment_details.setOnClickListener(closeListener);
        }

    }
    /**
     * Explains why the display-over-other-apps permission is needed and offers to open its
     * settings screen. Because onResume can call this on every resume, the isShowing check keeps a
     * second dialog from stacking on top of one already shown.
     */
    private void showOverlayPermissionDialog() {

        if (overlayDialog != null && overlayDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Permission Required");
        builder.setMessage("To open WhatsApp automatically, this app needs 'Display over other apps' permission. Please grant it in the next screen.");

        builder.setPositiveButton("Grant", (dialog, which) -> {
            // The flag is set before leaving, so the onResume that runs on return takes the
            // delayed recheck path.
            isReturningFromSettings = true;
            // The package URI opens the overlay settings page for this app directly rather than
            // the list of all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PERMISSION_REQUEST_CODE);
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss());

        // Not cancelable, so back or an outside tap cannot close it; only Grant or Cancel can.
        // Cancel leaves the permission missing, and the next resume asks again.
        builder.setCancelable(false);

        overlayDialog = builder.create();
        overlayDialog.show();
    }

}
