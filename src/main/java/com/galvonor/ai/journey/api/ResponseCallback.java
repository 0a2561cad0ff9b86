/*
 * Declares the same two result methods as IfRespCallback, without any Retrofit handling.
 */
package com.galvonor.ai.journey.api;

/**
 * 业务接口，用于处理接口返回的data内容
 */
public interface ResponseCallback {
    void onBizResponse(final String result);
    void onBizFailure(String msg);
}
