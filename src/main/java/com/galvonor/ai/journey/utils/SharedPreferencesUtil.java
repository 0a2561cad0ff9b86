/*
 * Wraps one private preferences file that stores the login token, a one-time navigation flag, and
 * the app id and order number of a WeChat payment. getInstance returns one process-wide instance
 * bound to the application context. Every write uses apply, so disk writes happen in the
 * background while reads see the new value at once.
 */
package com.galvonor.ai.journey.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储工具类：登录token、引导页状态、微信支付订单信息
 */
public class SharedPreferencesUtil {
    private static final String PREF_NAME = "journey_preferences";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_NAVIGATION_SEEN = "navigation_seen";
    private static final String KEY_WX_PAY_APP_ID = "wx_pay_app_id";
    private static final String KEY_WX_PAY_OUT_TRADE_NO = "wx_pay_out_trade_no";

    private static SharedPreferencesUtil instance;

    /**
     * Kept so getInstance can tell whether the cached instance belongs to the current application
     * context.
     */
    private final Context context;
    private final SharedPreferences preferences;

    private SharedPreferencesUtil(Context context) {
        this.context = context;
        this.preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 持有的是Application Context；应用重建后换用新的Context
     */
    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // Compares contexts by identity, so a different application context replaces the cached
        // instance and the same one reuses it.
        if (instance == null || instance.context != appContext) {
            instance = new SharedPreferencesUtil(appContext);
        }
        return instance;
    }

    public void saveToken(String token) {
        preferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public String getToken() {
        // Returns null when no token was ever saved or after clearToken.
        return preferences.getString(KEY_TOKEN, null);
    }

    public void clearToken() {
        preferences.edit().remove(KEY_TOKEN).apply();
    }

    public boolean isLoggedIn() {
        String token = getToken();
        // An empty string counts as logged out, the same as a missing token.
        return token != null && !token.isEmpty();
    }

    public boolean hasSeenNavigation() {
        // Defaults to false, so a fresh install reports the navigation as unseen until
        // markNavigationSeen runs.
        return preferences.getBoolean(KEY_NAVIGATION_SEEN, false);
    }

    public void markNavigationSeen() {
        preferences.edit().putBoolean(KEY_NAVIGATION_SEEN, true).apply();
    }

    public void saveWxPayAppId(String appId) {
        preferences.edit().putString(KEY_WX_PAY_APP_ID, appId).apply();
    }

    public String getWxPayAppId() {
        return preferences.getString(KEY_WX_PAY_APP_ID, null);
    }

    public void clearWxPayAppId() {
        preferences.edit().remove(KEY_WX_PAY_APP_ID).apply();
    }

    public void saveWxPayOutTradeNo(String outTradeNo) {
        preferences.edit().putString(KEY_WX_PAY_OUT_TRADE_NO, outTradeNo).apply();
    }

    public String getWxPayOutTradeNo() {
        return preferences.getString(KEY_WX_PAY_OUT_TRADE_NO, null);
    }
}
