/*
 * Outgoing feedback body: the constructor sets title and content, and Gson writes them under those
 * JSON keys.
 */
package com.galvonor.ai.journey.model;

import com.google.gson.annotations.SerializedName;

/**
 * 反馈接口的请求体
 */
public class FeedbackRequest {
    @SerializedName("title")
    private String title;
    @SerializedName("content")
    private String content;

    public FeedbackRequest(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
