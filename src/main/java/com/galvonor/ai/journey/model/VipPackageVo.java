/*
 * Describes one purchasable membership package as Gson reads it from JSON. The name, prices,
 * discount label and rights text are all kept as strings for display.
 */
package com.galvonor.ai.journey.model;

import com.google.gson.annotations.SerializedName;

/**
 * 会员套餐，id作为vipNo提交预支付
 */
public class VipPackageVo {
    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    /**
     * Both prices stay strings exactly as received, so no numeric handling or currency formatting
     * happens in this class.
     */
    @SerializedName("currentPrice")
    private String currentPrice;
    @SerializedName("originalPrice")
    private String originalPrice;
    @SerializedName("discountLabel")
    private String discountLabel;
    @SerializedName("rights")
    private String rights;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public String getDiscountLabel() {
        return discountLabel;
    }

    public String getRights() {
        return rights;
    }
}
