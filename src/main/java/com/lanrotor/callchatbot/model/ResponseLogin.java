package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson response body of the login, OTP, register and profile calls.
 */
public class ResponseLogin {
    @SerializedName("result") private String result;
    @SerializedName("message") private String message;
    @SerializedName("api_token") private String api_token;
    @SerializedName("records") private model_register records;

    public String getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public String getApi_token() {
        return api_token;
    }

    public model_register getRecords() {
        return records;
    }
}
