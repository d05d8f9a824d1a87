package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One default message text sent with the profile.
 */
public class model_sms_data {
    @SerializedName("description") private String description;

    public String getDescription() {
        return description;
    }
}
