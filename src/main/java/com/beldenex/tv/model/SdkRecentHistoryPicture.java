/*
 * One picture inside a history entry's pictureL, selectable through Selectable and playable
 * through Playable. Only absolutePath, uname and has_livp come from JSON. The file type is always
 * PIC and the duration is always 0, while getFileName, getFilePath and getPlayInfoPath return
 * null.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

public class SdkRecentHistoryPicture extends Selectable implements Playable {

    @SerializedName("absolute_path")
    public String absolutePath;
    @SerializedName("path_uname")
    public String uname;
    @SerializedName("has_livp")
    public boolean has_livp;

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
        return has_livp;
    }

    @Override
    public FileTypes getFileType() {
        return FileTypes.PIC;
    }

    @Override
    public String getFileName() {
        return null;
    }

    @Override
    public String getFilePath() {
        return null;
    }

    @Override
    public String getPlayInfoPath() {
        return null;
    }

    @Nullable
    @Override
    public Long getDuration() {
        // Returns 0 rather than null, so callers never get null from this class despite the
        // Nullable mark.
        return 0L;
    }

    @NonNull
    @Override
    public String toString() {
        return "SdkRecentHistoryPicture{" +
            "uname='" + uname + '\'' +
            ", absolutePath='" + absolutePath + '\'' +
            ", has_livp=" + has_livp +
            '}';
    }

    @Override
    public int getVideoType() {
        return SdkFilmsDetail.TYPE_MOVIE;
    }
}
