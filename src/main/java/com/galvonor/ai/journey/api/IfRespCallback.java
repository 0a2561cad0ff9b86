/*
 * Gives a Retrofit ResponseBody callback a default flow that unpacks the server's JSON envelope of
 * code, message and data and reports through two methods. A non-200 HTTP status, an unreadable or
 * blank body and a network failure all end in onBizFailure with a fixed text. Code "200" passes
 * data to onBizResponse, and any other code passes message to onBizFailure. Code "401" shows a
 * toast and calls TokenExpireManager on the main thread with RetrofitClient's stored context, and
 * then calls neither method.
 */
package com.galvonor.ai.journey.api;

import android.os.Handler;
import android.os.Looper;

import com.galvonor.ai.journey.utils.ToastUtils;
import com.galvonor.ai.journey.utils.TokenExpireManager;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 业务接口，用于处理接口返回的data内容
 */
public interface IfRespCallback extends Callback<ResponseBody> {

    @Override
    default void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // 检查HTTP状态码
        if (response.code() != 200) {
            onBizFailure("系统忙，请稍后重试！");
            return;
        }

        String code = null, message = null, data = null, result = null;

        try {
            result = response.body().string();
        } catch (Exception e) {
            // 读取失败时result保持为null
        }

        try {
            // Android's getString converts non-string values, so a numeric code 200 still equals
            // "200". Fields are read in order, so {"code":"500","message":"x"} without data keeps
            // code and message and ends in onBizFailure("x").
            JSONObject jsonObject = new JSONObject(result);
            code = jsonObject.getString("code");
            message = jsonObject.getString("message");
            data = jsonObject.getString("data");
        } catch (Exception e) {
            // 解析失败时保留已取得的字段
        }

        // A null result covers both a failed read and a null body, since the parse attempt above
        // swallows the exception either case causes.
        if(result ==null || result.trim().isEmpty()){
            onBizFailure("系统忙，请稍后重试！");
        } else {
            // 判断业务状态码
            if("401".equals(code)){
                // token过期，需要重新登录
                if(Looper.myLooper() == Looper.getMainLooper()){
                    // 在主线程中，直接执行
                    ToastUtils.showShortToast(RetrofitClient.getInstance().getContext(),"会话已过期");
                    TokenExpireManager.getInstance().handleUnauthorized(RetrofitClient.getInstance().getContext(), "会话已过期", "会话已过期");
                } else {
                    // 在非主线程中，切换到主线程
                    new Handler(Looper.getMainLooper()).post(() -> {
                        ToastUtils.showShortToast(RetrofitClient.getInstance().getContext(),"会话已过期");
                        TokenExpireManager.getInstance().handleUnauthorized(RetrofitClient.getInstance().getContext(), "会话已过期", "会话已过期");
                    });
                }
            } else if("200".equals(code)){
                // 请求成功
                onBizResponse(data);
            } else {
                // 其他错误，显示错误信息
                onBizFailure(message);
            }
        }
    }

    @Override
    default void onFailure(Call<ResponseBody> call, Throwable t) {
        onBizFailure("网络请求失败，请稍后重试！");
    }

    void onBizResponse(final String result);

    void onBizFailure(String msg);

}
