/*
 * Wraps a Retrofit callback so that an expired session is handled in one place before any subclass
 * code runs. A 401 is recognised either as an HTTP 401 or as a successful response whose body is a
 * CommonResult with code 401. In both cases TokenExpireManager.handleUnauthorized receives the
 * context and a data string, then onUnauthorized runs and onAuthenticatedResponse is skipped.
 * Every other response, including other HTTP errors, goes to onAuthenticatedResponse. onFailure is
 * not implemented here, so concrete subclasses must supply it.
 */
package com.galvonor.ai.journey.api;

import android.content.Context;
import android.util.Log;

import com.galvonor.ai.journey.utils.TokenExpireManager;

import java.io.IOException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 检查业务状态码和HTTP状态码的Callback包装类
 */
public abstract class AuthenticatedCallback<T> implements Callback<T> {
    private static final String TAG = "AuthenticatedCallback";
    /**
     * Handed to TokenExpireManager on a 401 and stored as given, so a passed Activity stays
     * referenced for as long as the callback lives.
     */
    private final Context context;
    
    public AuthenticatedCallback(Context context) {
        this.context = context;
    }
    
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        // 检查HTTP响应状态码
        if (response.isSuccessful()) {
            // HTTP成功响应，检查业务状态码
            if (response.body() instanceof CommonResult) {
                CommonResult result = (CommonResult) response.body();
                if (result.getCode() == 401) {
                    Log.e(TAG, "收到业务code 401，会话过期，需要重新登录");
                    // 统一处理401
                    String data = result.getData() != null ? result.getData().toString() : "无数据";
                    TokenExpireManager.getInstance().handleUnauthorized(context, "会话过期", data);
                    
                    // 通知子类处理业务逻辑
                    onUnauthorized();
                    return;
                }
            }
            
            // 其他情况正常回调
            onAuthenticatedResponse(call, response);
        } else {
            // HTTP非成功响应
            if (response.code() == 401) {
                Log.e(TAG, "收到HTTP 401未授权响应，需要重新登录");
                // 尝试从响应体中解析data字段
                String data = "无数据";
                try {
                    if (response.errorBody() != null) {
                        // An error body can be read only once, so its text is captured, logged and
                        // then parsed. If it is not JSON or has no data key, the default data
                        // string is kept.
                        String errorBodyString = response.errorBody().string();
                        Log.d(TAG, "401响应体内容: " + errorBodyString);
                        try {
                            JSONObject errorJson = new JSONObject(errorBodyString);
                            if (errorJson.has("data")) {
                                data = errorJson.get("data").toString();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "解析401响应体JSON失败", e);
                        }
                    }
                } catch (IOException e) {
                    Log.e(TAG, "读取401响应体失败", e);
                }
                // 统一处理401
                TokenExpireManager.getInstance().handleUnauthorized(context, "会话过期", data);
                
                // 通知子类处理
                onUnauthorized();
            } else {
                // 其他HTTP错误，正常回调
                onAuthenticatedResponse(call, response);
            }
        }
    }
    
    /**
     * 子类需要实现的检验过的响应回调
     */
    public abstract void onAuthenticatedResponse(Call<T> call, Response<T> response);
    
    /**
     * 子类通知处理401的回调
     */
    public void onUnauthorized() {
        // 默认实现为空，子类可以重写以通知UI更新等
    }
}
