package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

/**
 * Support contact details sent with the profile.
 */
public class mode_contact_us {
    @SerializedName("number") private String number;
    @SerializedName("website") private String website;
    @SerializedName("email") private String email;

    public String getNumber() {
        return number;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }
}
