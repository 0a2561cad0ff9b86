/*
 * Gson fills this WeChat prepay answer from JSON keys that match each field, and callers read it
 * back through getters. Every value is a string, even the timestamp. There are no setters or
 * constructor arguments, so the values come from Gson.
 */
package com.galvonor.ai.journey.api;

import com.google.gson.annotations.SerializedName;

/**
 * 微信预支付返回，字段即PayReq所需参数，另带订单号
 */
public class WxPrepayResponse {
    @SerializedName("appId")
    private String appId;
    @SerializedName("partnerId")
    private String partnerId;
    @SerializedName("prepayId")
    private String prepayId;
    @SerializedName("packageValue")
    private String packageValue;
    @SerializedName("nonceStr")
    private String nonceStr;
    @SerializedName("timeStamp")
    private String timeStamp;
    @SerializedName("sign")
    private String sign;
    /**
     * Order number returned alongside the payment parameters; SharedPreferencesUtil has
     * saveWxPayOutTradeNo, which can keep it across restarts.
     */
    @SerializedName("outTradeNo")
    private String outTradeNo;
    public String getAppId() { return appId; }
    public String getPartnerId() { return partnerId; }
    public String getPrepayId() { return prepayId; }
    public String getPackageValue() { return packageValue; }
    public String getNonceStr() { return nonceStr; }
    public String getTimeStamp() { return timeStamp; }
    public String getSign() { return sign; }
    public String getOutTradeNo() { return outTradeNo; }
}
