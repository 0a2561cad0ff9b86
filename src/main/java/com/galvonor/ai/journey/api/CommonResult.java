/*
 * Gson fills this generic response wrapper from the JSON keys code, message and data, and the
 * class offers getters only.
 */
package com.galvonor.ai.journey.api;

import com.google.gson.annotations.SerializedName;

/**
 * 接口统一返回格式：code / message / data
 */
public class CommonResult {
    @SerializedName("code")
    private int code;
    @SerializedName("message")
    private String message;
    @SerializedName("data")
    private Object data;
    public int getCode() {
        return code;
    }
    public String getMessage() {
        return message;
    }
    public Object getData() {
        return data;
    }
}
