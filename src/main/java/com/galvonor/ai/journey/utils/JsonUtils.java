/*
 * Wraps one shared Gson instance so that callers get null or an empty list instead of an exception
 * when JSON cannot be parsed. Each failure is logged with the raw JSON.
 */
package com.galvonor.ai.journey.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson解析工具类
 */
public class JsonUtils {
    private static final String TAG = "JsonUtils";
    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson GSON = new Gson();

    /**
     * 解析失败时返回null
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e(TAG, "JSON解析失败: " + json, e);
            return null;
        }
    }

    /**
     * 解析失败或内容为空时返回空列表
     */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        try {
            // getParameterized builds List<clazz> at runtime, so the elements become clazz objects
            // rather than generic maps. A null or empty json yields null, which the next line
            // turns into an empty list.
            List<T> list = GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            Log.e(TAG, "JSON列表解析失败: " + json, e);
            return new ArrayList<>();
        }
    }
}
