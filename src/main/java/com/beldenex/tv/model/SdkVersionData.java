/*
 * Gson-mapped update check: the offered version and package, whether an update is needed, a
 * download address, its MD5 sum, remarks in two languages and a description.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkVersionData {
    @SerializedName("version")
    public String version;
    /**
     * package is a Java reserved word, so the field takes the name pkg while the annotation keeps
     * the JSON key.
     */
    @SerializedName("package")
    public String pkg;
    @SerializedName("need_update")
    public boolean need_update;
    @SerializedName("download_url")
    public String download_url;
    @SerializedName("md5sum")
    public String md5sum;
    @SerializedName("upgrade_remark")
    public String upgrade_remark;
    @SerializedName("desc")
    public String desc;
    @SerializedName("upgrade_remark_en")
    public String upgrade_remark_en;

    @Override
    public String toString() {
        return "SdkVersionData{" +
                "version='" + version + '\'' +
                ", pkg='" + pkg + '\'' +
                ", need_update=" + need_update +
                ", download_url=" + download_url +
                ", md5sum=" + md5sum +
                ", upgrade_remark=" + upgrade_remark +
                ", desc=" + desc +
                ", upgrade_remark_en=" + upgrade_remark_en +
                '}';
    }
}
