/*
 * Gson model of the login reply, holding the token, mf and enableNavigation, each read from the
 * JSON key of the same name.
 */
package com.galvonor.ai.journey.api;

import com.google.gson.annotations.SerializedName;

public class LoginResponse {
    @SerializedName("token")
    private String token;
    @SerializedName("mf")
    private String mf;
    /**
     * A boxed Boolean, so a reply without this key leaves null and callers can tell a missing
     * value from false.
     */
    @SerializedName("enableNavigation")
    private Boolean enableNavigation;
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getMf() {
        return mf;
    }
    public void setMf(String mf) {
        this.mf = mf;
    }
    public Boolean getEnableNavigation() { return enableNavigation; }
    public void setEnableNavigation(Boolean enableNavigation) { this.enableNavigation = enableNavigation; }
}
