/*
 * Shows scheduled SMS entries in a RecyclerView and lets the user delete one through the server.
 * Each row shows the entry's description, number, reformatted date, time and a color-coded status.
 * The delete button asks for confirmation, reads the saved API token and calls deletesms. A
 * successful delete reopens ActivityscheduleSMS and finishes the current activity, while a failed
 * request falls back to fetchScheduleSMSData. That method refills the backing list in place,
 * redraws it and passes a copy of the list to ScheduleCheckService. The hosting Activity in
 * context is used for dialogs, toasts, preferences and starting other components.
 */
package com.lanrotor.callchatbot.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrotor.callchatbot.Activitys.ActivityscheduleSMS;
import com.lanrotor.callchatbot.R;
import com.lanrotor.callchatbot.Retrofit.Api;
import com.lanrotor.callchatbot.Retrofit.Base_Url;
import com.lanrotor.callchatbot.model.ResponseLogin;
import com.lanrotor.callchatbot.model.ResponsescheduleLogin;
import com.lanrotor.callchatbot.model.model_schedule_sms;
import com.lanrotor.callchatbot.utils.Constance;
import com.lanrotor.callchatbot.utils.SharedPrefrenceConfig;
import com.lanrotor.callchatbot.wpservice.ScheduleCheckService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScheduleSMSAdapter extends RecyclerView.Adapter<ScheduleSMSAdapter.ViewHolder> {

    /**
     * Backing list for getItemCount and onBindViewHolder. The constructor keeps the caller's list
     * reference itself, so the clear and addAll in fetchScheduleSMSData also change the caller's
     * list.
     */
    private List<model_schedule_sms> scheduleSMSList;
    Activity context;

    public ScheduleSMSAdapter(Activity ctx, List<model_schedule_sms> scheduleSMSList) {
        // A null list becomes an empty one, so getItemCount returns zero instead of throwing.
        this.scheduleSMSList = scheduleSMSList != null ? scheduleSMSList : new ArrayList<>();
        this.context = ctx;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule_sms, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        model_schedule_sms schedule = scheduleSMSList.get(position);

        holder.tvMessage.setText(schedule.getDescription());
        holder.tvPhoneNumber.setText(schedule.getNumber());


        holder.tvDate.setText(convertISODateToDDMMYYYY(schedule.getDate()));

        holder.tvTime.setText(schedule.getTime());
        // A missing status is shown and colored as PENDING. Only SENT, PENDING and FAILED set a
        // color; any other value leaves whatever color the recycled holder last had.
        String status = schedule.getStatus()!= null ? schedule.getStatus() : "PENDING";
        holder.tvStatus.setText("Status: " + status);

        if (status.equals("SENT")) {
            holder.tvStatus.setTextColor(context.getResources().getColor(android.R.color.holo_green_dark));
        } else if (status.equals("PENDING")) {
            holder.tvStatus.setTextColor(context.getResources().getColor(android.R.color.holo_orange_dark));
        } else if (status.equals("FAILED")) {
            holder.tvStatus.setTextColor(context.getResources().getColor(android.R.color.holo_red_dark));
        }


        // The listener captures this row's schedule, so the id sent for deletion is the one bound
        // at this position.
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(context)
                        .setTitle("Delete Scheduled SMS")
                        .setMessage("Are you sure you want to delete this scheduled SMS?")
                        .setPositiveButton("Yes", (dialog, which) -> {
                            String token = SharedPrefrenceConfig.getPrefString(context, Constance.api_token,"");
                            int sms_id = schedule.getId();
                            deletesms(token,sms_id);

                        })
                        .setNegativeButton("No", (dialog, which) -> dialog.dismiss())
                        .show();
            }
        });

    }

    /**
     * Sends the delete request asynchronously for the given id. A success with a body restarts
     * ActivityscheduleSMS and finishes this activity instead of removing the row, so the screen
     * reloads its list from scratch. An unsuccessful status or an empty body only shows a toast.
     */
    private void deletesms(String token, int id) {
        Api apiService = Base_Url.getClient().create(Api.class);

        Call<ResponsescheduleLogin> call = apiService.getschedule_delete(token, id);

        call.enqueue(new Callback<ResponsescheduleLogin>() {
            @Override
            public void onResponse(Call<ResponsescheduleLogin> call, Response<ResponsescheduleLogin> response) {

                if (response.isSuccessful() && response.body() != null) {

                    Intent intent = new Intent(context, ActivityscheduleSMS.class);
                    context.startActivity(intent);
                    context.finish();

                } else {

                    Toast.makeText(context, "API response null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponsescheduleLogin> call, Throwable t) {
                // On network failure the list is reloaded using the last chosen schedule type from
                // Constance.scheduleType.
                fetchScheduleSMSData(Constance.scheduleType);
            }
        });

    }

    /**
     * Turns the server's ISO timestamp into dd-MM-yyyy for display. The parsed instant is
     * formatted in the device's default time zone, so a time close to midnight UTC can show the
     * neighbouring day. If parsing fails, the raw input string is returned and the row still shows
     * something.
     */
    private String convertISODateToDDMMYYYY(String isoDate) {
        try {
            SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);

            // SimpleDateFormat's Z pattern needs a numeric offset like +0000, not a literal
            // trailing 'Z', so the suffix is rewritten before parsing; S counts milliseconds, so
            // the fraction is cut to its first three digits.
            String modifiedIsoDate = isoDate.replace("Z", "+0000").replaceFirst("(\\.\\d{3})\\d+", "$1");

            Date date = inputFormat.parse(modifiedIsoDate);

            SimpleDateFormat outputFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
            return outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return isoDate;
        }
    }


    @Override
    public int getItemCount() {
        return scheduleSMSList.size();
    }

    /**
     * Looks up the row's views once per inflated item so that binding needs no repeated lookups;
     * the delete button is the view with id btn_edit.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMessage, tvPhoneNumber, tvDate, tvTime,tvStatus;
        Button btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            tvMessage = itemView.findViewById(R.id.tv_description);
            tvPhoneNumber = itemView.findViewById(R.id.tv_phone_number);
            tvDate = itemView.findViewById(R.id.tv_schedule_date);
            tvTime = itemView.findViewById(R.id.tv_schedule_time);
            tvStatus = itemView.findViewById(R.id.tv_status);
            btnDelete = itemView.findViewById(R.id.btn_edit);
        }
    }


    /**
     * Reloads the list for the given schedule type from the server. On success with a non-null
     * list, the backing list is replaced in place and the whole RecyclerView is redrawn; a null
     * list leaves everything unchanged.
     */
    public void fetchScheduleSMSData(String type){

        String token = SharedPrefrenceConfig.getPrefString(context, Constance.api_token,"");
        Api apiService = Base_Url.getClient().create(Api.class);

        Call<ResponseLogin> call = apiService.getProfile_schedule(token,type);
        call.enqueue(new Callback<ResponseLogin>() {
            @Override
            public void onResponse(Call<ResponseLogin> call, Response<ResponseLogin> response) {
                if (response.isSuccessful() && response.body() != null) {

                    ArrayList<model_schedule_sms> scheduleList = response.body().getRecords().getAll_schedule_sms();

                    if (scheduleList != null) {
                        scheduleSMSList.clear();
                        scheduleSMSList.addAll(scheduleList);
                        notifyDataSetChanged();

                        // The service gets a copy of the list as a parcelable extra, so later
                        // changes to scheduleSMSList do not reach it. startForegroundService needs
                        // API level 26 or newer.
                        Intent serviceIntent = new Intent(context, ScheduleCheckService.class);
                        serviceIntent.putParcelableArrayListExtra("schedule_list", new ArrayList<>(scheduleSMSList));
                        context.startForegroundService(serviceIntent);

                    }
                } else {
                    Toast.makeText(context, "API response null", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseLogin> call, Throwable t) {

                // On failure the list keeps its old contents; this redraw only refreshes the
                // current rows before the error toast.
                notifyDataSetChanged();
                Toast.makeText(context, "Error: " + t.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });
    }
}
