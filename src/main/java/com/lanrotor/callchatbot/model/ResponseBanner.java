package com.lanrotor.callchatbot.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson response body of the banner list.
 */
public class ResponseBanner {
    @SerializedName("result") private String result;
    @SerializedName("data") private List<Banner> data;

    public String getResult() {
        return result;
    }

    public List<Banner> getData() {
        return data;
    }

    public static class Banner {
        @SerializedName("image_url") private String image_url;

        public String getImage_url() {
            return image_url;
        }
    }
}
