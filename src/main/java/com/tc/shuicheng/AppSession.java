/*
 * Holds process-wide settings read from string resources, plus one session object that keeps the
 * logged-in user in memory and as JSON in the "session" preferences. init must run before
 * getInstance, which otherwise returns null; init builds the page urls from the base url and loads
 * any stored user. Each write goes through to preferences with apply, so the memory copy changes
 * at once and the disk write follows in the background.
 */
package com.tc.shuicheng;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.tc.idrink.R;
import com.tc.shuicheng.network.model.UserInfo;

import java.util.UUID;

/**
 * The logged-in user (kept across restarts), this installation's id and the app's settings.
 */
public class AppSession {

    public static String appKey;
    public static String appSecret;
    /**
     * Server time less this device's time, in milliseconds.
     */
    public static long serverTimeOffset;

    public static String priceUrl;
    public static String aboutUrl;
    public static String agreementUrl;
    public static String prepayAgreementUrl;

    private static AppSession instance;

    private final SharedPreferences preferences;
    private UserInfo userInfo;

    public static void init(Context context) {
        appKey = context.getString(R.string.app_key);
        appSecret = context.getString(R.string.app_secret);
        String baseUrl = context.getString(R.string.base_url);
        priceUrl = baseUrl + "pages/price.html";
        aboutUrl = baseUrl + "pages/about.html";
        agreementUrl = baseUrl + "pages/agreement.html";
        prepayAgreementUrl = baseUrl + "pages/prepay-agreement.html";
        instance = new AppSession(context);
    }

    public static AppSession getInstance() {
        return instance;
    }

    private AppSession(Context context) {
        preferences = context.getSharedPreferences("session", Context.MODE_PRIVATE);
        // With no "user" entry the string is null and Gson returns null, so getUserInfo stays null
        // until someone logs in.
        userInfo = new Gson().fromJson(preferences.getString("user", null), UserInfo.class);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        preferences.edit().putString("user", new Gson().toJson(userInfo)).apply();
    }

    public void clearUserInfo() {
        userInfo = null;
        preferences.edit().remove("user").apply();
    }

    public String getClientId() {
        // The id is made once per installation and reused after that; clearing the app's data
        // makes a new one.
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }
}
