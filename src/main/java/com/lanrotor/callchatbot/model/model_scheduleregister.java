/*
 * Gson target where data holds one model_schedule_sms object, not a list, and current_page stays a
 * String, so paging math needs parsing first.
 */
package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

public class model_scheduleregister {

    @SerializedName("data")
    private model_schedule_sms data;

    @SerializedName("current_page") private String current_page;

    public String getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(String current_page) {
        this.current_page = current_page;
    }

    public model_schedule_sms getData() {
        return data;
    }

    public void setData(model_schedule_sms data) {
        this.data = data;
    }
}
