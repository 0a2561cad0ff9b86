/*
 * Read-only profile summary that Gson fills from the phone, vip and expiredTime JSON keys.
 */
package com.galvonor.ai.journey.model;

import com.google.gson.annotations.SerializedName;

/**
 * 我的页面基本信息：手机号、会员状态与到期时间
 */
public class MyBasicInfoVo {
    @SerializedName("phone")
    private String phone;
    /**
     * A primitive, so a missing or null vip key in the JSON leaves it false.
     */
    @SerializedName("vip")
    private boolean vip;
    @SerializedName("expiredTime")
    private String expiredTime;

    public String getPhone() {
        return phone;
    }

    public boolean isVip() {
        return vip;
    }

    public String getExpiredTime() {
        return expiredTime;
    }
}
