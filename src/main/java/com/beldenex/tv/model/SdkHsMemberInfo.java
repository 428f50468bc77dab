/*
 * Gson-mapped account record of a member: serial, member code, VIP flag and expiry, phone number
 * and bussinfo, all kept as the server sends them.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkHsMemberInfo {
    @SerializedName("sn")
    public String sn;
    @SerializedName("memberCode")
    public String memberCode;//F4008
    @SerializedName("isVip")
    public boolean isVip;//true,false
    /**
     * Kept as raw text; nothing here parses it or checks it against isVip, which is false when the
     * key is missing.
     */
    @SerializedName("vipExpireTime")
    public String vipExpireTime;
    @SerializedName("phoneNum")
    public String phoneNum;
    @SerializedName("bussinfo")
    public String bussinfo;

    @NonNull
    @Override
    public String toString() {
        return "SdkHsMemberInfo{" +
            "sn='" + sn + '\'' +
            ", memberCode='" + memberCode + '\'' +
            ", isVip=" + isVip +
            ", vipExpireTime='" + vipExpireTime + '\'' +
            ", phoneNum='" + phoneNum + '\'' +
            ", bussinfo='" + bussinfo + '\'' +
            '}';
    }
}
