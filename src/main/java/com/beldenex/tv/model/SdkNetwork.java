package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

/**
 * One network interface of the NAS, such as "eth0" or "wlan0", with its IPv4 address.
 */
public class SdkNetwork {
    @SerializedName("type")
    private String type;
    @SerializedName("ipv4_addr")
    private String ipv4Addr;

    public String getType() {
        return type;
    }

    public String getIpv4Addr() {
        return ipv4Addr;
    }

    @Override
    public String toString() {
        return "SdkNetwork{type='" + type + "', ipv4Addr='" + ipv4Addr + "'}";
    }
}
