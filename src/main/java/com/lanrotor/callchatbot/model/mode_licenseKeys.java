package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

/**
 * One licence key of the account, as the profile lists it.
 */
public class mode_licenseKeys {
    @SerializedName("key") private String key;

    public String getKey() {
        return key;
    }
}
