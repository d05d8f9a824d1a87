/*
 * Builds the main dashboard screen and connects its controls to other screens, stored preferences
 * and background services. onCreateView inflates the layout and starts an asynchronous banner
 * fetch. It binds the counter cards: schedule cards set Constance.scheduleType and replace the
 * activity with ActivityscheduleSMS, and call cards open CallLogActivity with a CALL_TYPE extra.
 * It shows the purchase card unless the account is Purchased, syncs two switches with string
 * preferences, and sets up the quick WhatsApp opener and the close button. autoScrollHandler and
 * autoScrollRunnable are shared by fetchBanners, startAutoScroll, onResume and onPause, so at most
 * one scroll chain is scheduled.
 */
package com.lanrotor.callchatbot.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrotor.callchatbot.Activitys.ActivityscheduleSMS;
import com.lanrotor.callchatbot.Activitys.CallLogActivity;
import com.lanrotor.callchatbot.Activitys.PurchaseActivity;
import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.adapter.BannerPagerAdapter;
import com.lanrotor.callchatbot.model.ResponseBanner;
import com.lanrotor.callchatbot.utils.CallDetectionService;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;
import com.lanrotor.callchatbot.utils.WhatsAppAccessibilityService;
import com.lanrotor.callchatbot.wpservice.ScheduleCheckService;
import com.lanrotor.callchatbot.wpservice.WhatsAppNotificationListener;
import com.google.android.material.tabs.TabLayout;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DashboardFragment extends Fragment {

    /**
     * These views are static, so they outlive this fragment instance and other classes can reach
     * them without a reference to it; each onCreateView call reassigns them.
     */
    public static TextView tv_card_main_3_title, userPhoneNumber, tv_card_main3_details;
    public static TextView smsBirthday, smsincoming, smsoutgoing, smsBirthdayService, paymentsmsService, smsmissed;
    public static CardView birthdayCounter, missedCounter, paymentCounter, outgoingCounter, smsCounter, incomingCounter, ll_puchase;
    SwitchCompat switch_automessage, sms_wp_switch;

    private static final int NOTIFICATION_ID = 1;

    private EditText txtQuickWhatsapp;
    private ImageView imgQuickWhatsapp;

    private ViewPager bannerViewPager;
    private TabLayout bannerTabLayout;
    /**
     * Main-thread handler and the single self-reposting runnable that advances the banner.
     * startAutoScroll creates both lazily, and onResume and onPause reuse them.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollRunnable;
    /**
     * Last page index chosen by the auto-scroll. It is refreshed from the pager before each step,
     * so manual swipes are followed.
     */
    private int currentBannerPage = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard, container, false);


        txtQuickWhatsapp = view.findViewById(R.id.txt_quickwhatsapp);
        imgQuickWhatsapp = view.findViewById(R.id.img_quickwhatsapp);

        bannerViewPager = view.findViewById(R.id.banner_viewpager);
        bannerTabLayout = view.findViewById(R.id.banner_tab_layout);

        // The fetch is asynchronous; its callback fills the pager and tab views assigned above,
        // possibly after this method has returned.
        fetchBanners();

        // These three header views are set to null rather than looked up, so the null checks in
        // the UI runnable below skip writing the name, mobile and email.
        tv_card_main_3_title = null;
        ll_puchase = view.findViewById(R.id.ll_puchase);
        userPhoneNumber = null;
        tv_card_main3_details = null;
        switch_automessage = view.findViewById(R.id.switch_automessage);
        sms_wp_switch = view.findViewById(R.id.sms_wp_switch);
        smsBirthday = view.findViewById(R.id.smsBirthday);
        smsincoming = view.findViewById(R.id.smsincoming);
        smsoutgoing = view.findViewById(R.id.smsoutgoingService);
        smsmissed = view.findViewById(R.id.missedsmsService);
        smsBirthdayService = view.findViewById(R.id.smsBirthdayService);
        paymentsmsService = view.findViewById(R.id.paymentsmsService);
        birthdayCounter = view.findViewById(R.id.birthdayCounter);
        missedCounter = view.findViewById(R.id.missedCounter);
        paymentCounter = view.findViewById(R.id.paymentCounter);
        outgoingCounter = view.findViewById(R.id.outgoingCounter);
        smsCounter = view.findViewById(R.id.smsCounter);
        incomingCounter = view.findViewById(R.id.incomingCounter);

         birthdayCounter.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // Constance.scheduleType is read by the schedule screen and by the adapter's reload,
                 // so it must be set before that screen starts.
                 Constance.scheduleType="birthday";
                 Intent intent = new Intent(requireActivity(), ActivityscheduleSMS.class);
                 startActivity(intent);
                 // Finishing the host activity means that pressing back on the schedule screen
                 // does not return here. The call log cards below keep the activity instead.
                 requireActivity().finish();
             }
         });

         smsCounter.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Constance.scheduleType="sms";
                 Intent intent = new Intent(requireActivity(), ActivityscheduleSMS.class);
                 startActivity(intent);
                 requireActivity().finish();
             }
         });

         paymentCounter.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 Constance.scheduleType="payment";
                 Intent intent = new Intent(requireActivity(), ActivityscheduleSMS.class);
                 startActivity(intent);
                 requireActivity().finish();
             }
         });

        incomingCounter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three call cards start CallLogActivity and differ only in the CALL_TYPE
                // extra: incoming, outgoing or missed.
                Intent intent = new Intent(getActivity(), CallLogActivity.class);
                intent.putExtra("CALL_TYPE", "incoming");
                startActivity(intent);
            }
        });

        outgoingCounter.setOnClickListener(v -> {

            Intent intent = new Intent(getActivity(), CallLogActivity.class);
            intent.putExtra("CALL_TYPE", "outgoing");
            startActivity(intent);
        });

        missedCounter.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), CallLogActivity.class);
            intent.putExtra("CALL_TYPE", "missed");
            startActivity(intent);
        });


        // The purchase card is hidden only when the stored account type is exactly Purchased; a
        // missing value defaults to Free and so shows the card.
        if (SharedPrefrenceConfig.getPrefString(getActivity(), Constance.actype, "Free").equals("Purchased")) {
            ll_puchase.setVisibility(View.GONE);

        } else {
            ll_puchase.setVisibility(View.VISIBLE);
        }

        ll_puchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getActivity(), PurchaseActivity.class);
                startActivity(intent);
            }
        });

        

        // onCreateView already runs on the UI thread, so runOnUiThread executes this immediately
        // rather than later. The order matters: the switches get their stored state before the
        // change listeners below are attached, so restoring them does not write the preferences
        // back.
        requireActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (tv_card_main_3_title != null) {
                    tv_card_main_3_title.setText(SharedPrefrenceConfig.getPrefString(getContext(), Constance.username, ""));
                }
                if (userPhoneNumber != null) {
                    userPhoneNumber.setText(SharedPrefrenceConfig.getPrefString(getContext(), Constance.usermobile, ""));
                }
                if (tv_card_main3_details != null) {
                    tv_card_main3_details.setText(SharedPrefrenceConfig.getPrefString(getContext(), Constance.useremail, ""));
                }
                // Only the exact string true checks a switch; an absent preference reads as empty
                // and leaves it off.
                if (SharedPrefrenceConfig.getPrefString(getContext(), Constance.automessaging, "").equals("true")) {
                    switch_automessage.setChecked(true);
                } else {
                    switch_automessage.setChecked(false);
                }
                if (SharedPrefrenceConfig.getPrefString(getContext(), Constance.WhatsappMessaging, "").equals("true")) {
                    sms_wp_switch.setChecked(true);
                } else {
                    sms_wp_switch.setChecked(false);
                }
            }
        });



        // Each toggle stores the string true or false, the same form the restore code above
        // compares against.
        switch_automessage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPrefrenceConfig.saveStringPreferance(getContext(), Constance.automessaging, "true");
                } else {
                    SharedPrefrenceConfig.saveStringPreferance(getContext(), Constance.automessaging, "false");
                }
            }
        });

        sms_wp_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    SharedPrefrenceConfig.saveStringPreferance(getContext(), Constance.WhatsappMessaging, "true");
                } else {
                    SharedPrefrenceConfig.saveStringPreferance(getContext(), Constance.WhatsappMessaging, "false");
                }
            }
        });

        // The number is trimmed before validation, so leading or trailing spaces are accepted, but
        // inner spaces or a country code make it fail.
        imgQuickWhatsapp.setOnClickListener(v -> {
            String mobileNumber = txtQuickWhatsapp.getText().toString().trim();

            if (isValidMobileNumber(mobileNumber)) {

                openWhatsApp(mobileNumber);
            } else {
                Toast.makeText(getContext(), "Please enter a valid 10-digit mobile number", Toast.LENGTH_SHORT).show();
            }
        });

        view.findViewById(R.id.iv_closebutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Stops the call, notification, accessibility and schedule services in turn, then
                // sends the task to the background instead of finishing it. Any exception is
                // swallowed, such as a NullPointerException when getActivity returns null. The
                // stops after it in the sequence are then skipped without notice.
                try {
                    Intent callServiceIntent = new Intent(getActivity(), CallDetectionService.class);
                    getActivity().stopService(callServiceIntent);

                    Intent serviceIntent = new Intent(getActivity(), WhatsAppNotificationListener.class);
                    getActivity().stopService(serviceIntent);

                    Intent whatsappIntent = new Intent(getActivity(), WhatsAppAccessibilityService.class);
                    getActivity().stopService(whatsappIntent);

                    Intent checkIntent = new Intent(getActivity(), ScheduleCheckService.class);
                    getActivity().stopService(checkIntent);

                    getActivity().moveTaskToBack(true);
                } catch (Exception e) {
                }
            }
        });

        return view;
    }


    /**
     * Reports whether a package with the given name is installed by asking PackageManager for its
     * info; NameNotFoundException means it is not.
     */
    private boolean appInstalledOrNot(String uri) {
        PackageManager pm = getActivity().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * String.matches needs the whole string to fit, so exactly ten digits pass. For example,
     * 0123456789 is valid, while +910123456789 (thirteen characters) and 012345678 (nine digits)
     * are not.
     */
    private boolean isValidMobileNumber(String number) {
        return number.matches("\\d{10}");
    }


    /**
     * Opens a wa.me chat link for the number with the +91 prefix added. The iswhatsapp preference,
     * which defaults to true, picks which of the two WhatsApp packages is tried first. If no
     * activity handles the intent there, the other package is tried, and the user is told only
     * when both fail. The outer catch turns any other error into a toast with its message.
     */
    private void openWhatsApp(String number) {
        try {
            String formattedNumber = "+91" + number;


            boolean isWhatsappPreferred = SharedPrefrenceConfig.getPrefBoolean(requireContext(), Constance.iswhatsapp, true);

            String primaryPackage = isWhatsappPreferred ? "com.whatsapp" : "com.whatsapp.w4b";
            String fallbackPackage = isWhatsappPreferred ? "com.whatsapp.w4b" : "com.whatsapp";

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://wa.me/" + formattedNumber));
            intent.setPackage(primaryPackage);

            try {

                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                try {
                    intent.setPackage(fallbackPackage);
                    startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    Toast.makeText(getContext(), "Neither WhatsApp nor WhatsApp Business is installed!", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getContext(), "Error opening WhatsApp: " + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void fetchBanners() {
        Api apiService = Base_Url.getClient().create(Api.class);
        Call<ResponseBanner> call = apiService.getBanners();

        call.enqueue(new Callback<ResponseBanner>() {
            @Override
            public void onResponse(Call<ResponseBanner> call, Response<ResponseBanner> response) {
                // The response can arrive after the fragment is detached; returning here avoids
                // touching views or creating an adapter without a context.
                if (!isAdded() || getContext() == null) return;

                if (response.isSuccessful() && response.body() != null) {
                    ResponseBanner apiResponse = response.body();

                    // Banners are shown only for result 1 with a non-empty list. Any other
                    // outcome, such as a network failure, leaves the pager empty, and no
                    // auto-scroll starts.
                    if ("1".equals(apiResponse.getResult()) && apiResponse.getData() != null && !apiResponse.getData().isEmpty()) {
                        BannerPagerAdapter adapter = new BannerPagerAdapter(apiResponse.getData(), getContext());
                        bannerViewPager.setAdapter(adapter);

                        // Passing true makes the tab indicators refresh if the pager's content
                        // changes.
                        bannerTabLayout.setupWithViewPager(bannerViewPager, true);
                        startAutoScroll(apiResponse.getData().size());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBanner> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Schedules the banner to advance every 3000 ms. Any earlier runnable is removed first, so
     * repeated calls from the fetch callback and onResume replace the chain. Without that, a
     * second chain would stack on the first and double the scroll speed.
     */
    private void startAutoScroll(int bannerCount) {
        if (autoScrollHandler == null) {
            autoScrollHandler = new Handler(Looper.getMainLooper());
        }

        if (autoScrollRunnable != null) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }

        autoScrollRunnable = new Runnable() {
            @Override
            public void run() {
                // Wrap-around step: with 3 banners and the pager on index 2, (2 + 1) % 3 gives 0,
                // so the pager returns to the first banner. bannerCount is fixed when the runnable
                // is built, and a count of 0 ends the chain because nothing is reposted.
                if (bannerViewPager != null && bannerCount > 0) {
                    currentBannerPage = bannerViewPager.getCurrentItem();
                    currentBannerPage = (currentBannerPage + 1) % bannerCount;
                    bannerViewPager.setCurrentItem(currentBannerPage, true);
                    autoScrollHandler.postDelayed(this, 3000);
                }
            }
        };

        autoScrollHandler.postDelayed(autoScrollRunnable, 3000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts scrolling only once an adapter exists. If the banner fetch has not yet set one,
        // its callback starts the scroll instead.
        if (bannerViewPager != null && bannerViewPager.getAdapter() != null) {
            startAutoScroll(bannerViewPager.getAdapter().getCount());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending runnable stops the chain while the fragment is paused; onResume
        // starts a fresh one.
        if (autoScrollHandler != null && autoScrollRunnable != null) {
            autoScrollHandler.removeCallbacks(autoScrollRunnable);
        }
    }


}
