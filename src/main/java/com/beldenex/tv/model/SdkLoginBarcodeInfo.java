/*
 * Gson-mapped set of three path strings returned for a login barcode, stored exactly as received
 * and not parsed or combined here.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class SdkLoginBarcodeInfo {
    @SerializedName("req_path")
    public String req_path;
    @SerializedName("ws_path")
    public String ws_path;
    @SerializedName("png_path")
    public String png_path;

    @NonNull
    @Override
    public String toString() {
        return "SdkLoginBarcodeInfo{" +
            "req_path='" + req_path + '\'' +
            ", ws_path='" + ws_path + '\'' +
            ", png_path='" + png_path + '\'' +
            '}';
    }
}
