/*
 * Gson model of the prepay reply, with paramsUrl and outTradeNo filled from the JSON keys of the
 * same names, plus setters for building one by hand.
 */
package com.galvonor.ai.journey.api;

import com.google.gson.annotations.SerializedName;

public class AliPrepayResponse {
    @SerializedName("paramsUrl")
    private String paramsUrl;
    @SerializedName("outTradeNo")
    private String outTradeNo;
    public String getParamsUrl() {
        return paramsUrl;
    }
    public void setParamsUrl(String paramsUrl) {
        this.paramsUrl = paramsUrl;
    }
    public String getOutTradeNo() { return outTradeNo; }
    public void setOutTradeNo(String outTradeNo) { this.outTradeNo = outTradeNo; }
}
