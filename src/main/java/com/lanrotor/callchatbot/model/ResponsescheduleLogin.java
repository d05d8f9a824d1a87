package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response body of a schedule deletion.
 */
public class ResponsescheduleLogin {
    @SerializedName("result") private String result;
    @SerializedName("message") private String message;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
