/*
 * Creates a new Retrofit client on every call and reads the base URL property at that moment.
 */
package com.lanrotor.callchatbot.Retrofit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for the app's backend. The address is the system property
 * "callchatbot.base_url", so a run or a test points it at the server it uses.
 */
public class Base_Url {
    public static final String BASE_URL_PROPERTY = "callchatbot.base_url";
    /**
     * Used when the property is unset. Retrofit requires a base URL ending in "/", and any
     * override must end in "/" too.
     */
    public static final String DEFAULT_BASE_URL = "http://localhost:8080/api/";

    public static Retrofit getClient() {
        // Callbacks are posted to the main looper, so callers may update views from onResponse and
        // onFailure.
        Handler mainThread = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainThread::post)
                .build();
    }
}
