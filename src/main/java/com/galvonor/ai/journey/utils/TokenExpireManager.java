/*
 * Handles a rejected session: handleUnauthorized logs the reason, removes the stored token and
 * opens the login screen in a fresh task. The singleton holds no state, so getInstance only shares
 * one object.
 */
package com.galvonor.ai.journey.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galvonor.ai.journey.ui.LoginActivity;

/**
 * 会话过期管理：清除本地token并跳转登录页
 */
public class TokenExpireManager {
    private static final String TAG = "TokenExpireManager";

    private static TokenExpireManager instance;

    private TokenExpireManager() {
    }

    public static synchronized TokenExpireManager getInstance() {
        if (instance == null) {
            instance = new TokenExpireManager();
        }
        return instance;
    }

    public void handleUnauthorized(Context context, String reason, String data) {
        Log.w(TAG, reason + ": " + data);
        // The token is cleared before navigating, so isLoggedIn already returns false when the
        // login screen starts.
        SharedPreferencesUtil.getInstance(context).clearToken();
        // 清空任务栈，返回键无法回到已登录的页面
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK also lets this start from a non-activity context such as the application.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
