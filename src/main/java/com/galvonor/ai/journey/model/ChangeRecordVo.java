/*
 * Read-only change record whose type, time and content Gson fills as strings from the same-named
 * JSON keys.
 */
package com.galvonor.ai.journey.model;

import com.google.gson.annotations.SerializedName;

/**
 * 变更记录
 */
public class ChangeRecordVo {
    @SerializedName("type")
    private String type;
    /**
     * Kept as the raw string received; no date parsing happens here.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("content")
    private String content;

    public String getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }
}
