/*
 * Gson-mapped entry of a file listing, which can be a file or a directory as isFile tells, and
 * which also serves as a Playable. Most Playable getters return the mapped fields as they are.
 * getFileType parses file_type into FileTypes, getVideoType is fixed, and getPlayInfoPath gives
 * null. The static defaultShared builds an entry from a localized string instead of from JSON.
 */
package com.beldenex.tv.model;

import android.content.Context;

import com.beldenex.tv.common.R;
import com.google.gson.annotations.SerializedName;

public class SdkFileItem extends Selectable implements Playable {
    /**
     * Has no SerializedName, so Gson binds it only to a JSON key named isUsbRoot; defaultShared
     * sets it false.
     */
    public boolean isUsbRoot;

    @SerializedName("album_name")
    public String albumName;
    @SerializedName("address")
    public String address;
    /**
     * A primitive long, so it is 0 when the key is absent, and getDuration can never return null.
     */
    @SerializedName("duration")
    public long duration;
    @SerializedName("width")
    public int width;
    @SerializedName("height")
    public int height;
    @SerializedName("user_id")
    public int userId;
    @SerializedName("detail")
    public SdkFileDetail detail;

    @Override
    public String getAbsolutePath() {
        return absolutePath;
    }

    @Override
    public String getUname() {
        return uname;
    }

    @Override
    public boolean isLivp() {
        return livp;
    }

    /**
     * Matches file_type case-insensitively against the constant names. Anything else, including
     * the empty default and a JSON null, gives UNKNOWN.
     */
    @Override
    public FileTypes getFileType() {
        if (file_type == null) {
            return FileTypes.UNKNOWN;
        }
        try {
            // Upper-casing first lets any letter case match, e.g. "video" becomes "VIDEO" and
            // gives VIDEO. The default "" or a value like "audio" is no constant name, so valueOf
            // throws.
            return FileTypes.valueOf(file_type.toUpperCase());
        } catch (IllegalArgumentException e) {
            // The bad value is printed to standard output and the exception is swallowed, so
            // callers never see it.
            System.out.println("type.error:" + file_type);
        }

        return FileTypes.UNKNOWN;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public String getPlayInfoPath() {
        // Items of this type have no play-info path, so callers always get null here.
        return null;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    /** The length in seconds, as the server gives it. */
    @Override
    public Long getDuration() {
        return duration;
    }

    /**
     * Fixed at TYPE_MOVIE for every SdkFileItem, whatever file_type holds.
     */
    @Override
    public int getVideoType() {
        return SdkFilmsDetail.TYPE_MOVIE;
    }

    @SerializedName("album_id")
    public int albumId;
    @SerializedName("dir_name")
    public String dirName;
    @SerializedName("absolute_path_parent")
    public String absolutePathParent;
    @SerializedName("absolute_path")
    public String absolutePath;
    @SerializedName("isMySelf")
    public boolean isMySelf;
    @SerializedName("uname")
    public String uname;
    /**
     * Gson calls the explicit no-arg constructor, so this "" default holds whenever the key is
     * absent. An explicit JSON null replaces it with null, which getFileType checks first.
     */
    @SerializedName("file_type")
    public String file_type = "";
    /**
     * Read through isLivp.
     */
    @SerializedName("has_livp")
    public boolean livp;
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("modify_time")
    public String modifyTime;
    @SerializedName("type")
    public String type;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a Boolean, a String, or a
     * Double for any number.
     */
    @SerializedName("is_sandbox")
    public Object isSandbox;
    @SerializedName("file_size")
    public long fileSize;
    @SerializedName("district")
    public String district;
    @SerializedName("film_name")
    public String filmName;
    //这个应该是曝光度的意思，待确定
    @SerializedName("exposure")
    public String exposure;
    @SerializedName("is_file")
    public boolean isFile;
    @SerializedName("is_usb")
    public boolean isUSB;
    @SerializedName("file_ext_name")
    public String fileExtName;

    @SerializedName("is_shared")
    public boolean isShared;

    @SerializedName("is_dual")
    public boolean isDual;
    @SerializedName("is_shortcut")
    public boolean isShortcut;

    @SerializedName("is_sys_dir")
    public boolean isSystem;

    @SerializedName("album_absolute_path")
    public String albumAbsolutePath;

    @SerializedName("file_path")
    public String filePath;

    @SerializedName("country")
    public String country;

    @SerializedName("province")
    public String province;

    @SerializedName("city")
    public String city;

    /**
     * Only the defaultShared factory sets this true. Otherwise it stays false unless the JSON
     * carries a key of that exact name.
     */
    public boolean defaultShared = false;

    //远程usb文件
    @SerializedName("isUsbFile")
    public boolean isUsbFile;

    @SerializedName("isShowShareFile")
    public boolean isShowShareFile;

    @SerializedName("is_wxbolt")
    public boolean is_wxbolt;

    @SerializedName("origin")
    public boolean origin; //是否原图

    @SerializedName("meta")
    public String meta;

    @SerializedName("readOnlySecret")
    public String readOnlySecret;
    @SerializedName("readWriteSecret")
    public String readWriteSecret;
    @SerializedName("secretId")
    public String secretId;

    /**
     * Because this no-arg constructor exists, Gson uses it, so field initializers such as
     * file_type = "" and defaultShared = false also run for parsed items.
     */
    public SdkFileItem() {
    }

    /**
     * Builds a placeholder shared folder named by the localized file_shared string: shared, not a
     * file, not USB, not a system directory. Its path fields stay null, so getAbsolutePath and
     * getFilePath return null for it, and getFileType gives UNKNOWN.
     */
    public static SdkFileItem defaultShared(Context context) {
        SdkFileItem fileItem = new SdkFileItem();
        fileItem.defaultShared = true;
        fileItem.fileName = context.getString(R.string.file_shared);
        fileItem.isUSB = false;
        fileItem.isSystem = false;
        fileItem.isShared = true;
        fileItem.isFile = false;
        fileItem.isUsbRoot = false;
        return fileItem;
    }

    @Override
    public String toString() {
        // Lists the mapped fields, with detail printed through its own toString. isUsbRoot and
        // defaultShared are left out.
        return "SdkFileItem{" +
                "albumName=" + albumName +
                ", address='" + address +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", userId=" + userId +
                ", detail=" + detail +
                ", type='" + type +
                ", isSandbox=" + isSandbox +
                ", fileSize=" + fileSize +
                ", albumId=" + albumId +
                ", dirName='" + dirName +
                ", isMySelf=" + isMySelf +
                ", absolutePathParent='" + absolutePathParent +
                ", absolutePath='" + absolutePath +
                ", uname='" + uname +
                ", file_type='" + file_type +
                ", fileName='" + fileName +
                ", createTime='" + createTime +
                ", modifyTime='" + modifyTime +
                ", district='" + district +
                ", filmName='" + filmName +
                ", exposure='" + exposure +
                ", isFile=" + isFile +
                ", isUSB=" + isUSB +
                ", fileExtName='" + fileExtName +
                ", isShared=" + isShared +
                ", isDual=" + isDual +
                ", isShortcut=" + isShortcut +
                ", isSystem=" + isSystem +
                ", albumAbsolutePath='" + albumAbsolutePath +
                ", filePath='" + filePath +
                ", country='" + country +
                ", province='" + province +
                ", city='" + city +
                ", isUsbFile=" + isUsbFile +
                ", isShowShareFile=" + isShowShareFile +
                ", is_wxbolt=" + is_wxbolt +
                ", origin=" + origin +
                ", meta='" + meta +
                ", readOnlySecret='" + readOnlySecret +
                ", readWriteSecret='" + readWriteSecret +
                ", secretId='" + secretId +
                ", livp=" + livp +
                '}';
    }
}
