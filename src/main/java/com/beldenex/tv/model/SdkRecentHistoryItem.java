/*
 * One recent-history entry, mapped by Gson, that can be selected through Selectable and played
 * through Playable. It carries the file path, uname, name, position, duration and type of the
 * played item. pictureL holds the picture entries that belong to it. getFilePath, getUname and
 * getFileName return their fields directly, while getAbsolutePath and getPlayInfoPath return null.
 */
package com.beldenex.tv.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SdkRecentHistoryItem extends Selectable implements Playable {

    @SerializedName("history_id")
    public int history_id;
    @SerializedName("term_model")
    public String term_model;
    @SerializedName("type_name")
    public String type_name;
    @SerializedName("type")
    public int type;
    @SerializedName("create_time")
    public String create_time;
    @SerializedName("file_path")
    public String file_path;
    @SerializedName("path_uname")
    public String uname;
    @SerializedName("absolute_path")
    public String absolutePath;
    /**
     * Starts as VIDEO, and getFileType returns whatever the field holds.
     */
    public FileTypes fileType = FileTypes.VIDEO;
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("pos")
    public long pos;
    @SerializedName("duration")
    public long duration;
    /**
     * Picture entries of this history record; null when the key is absent.
     */
    @SerializedName("pictureL")
    public List<SdkRecentHistoryPicture> pictureL;
    @SerializedName("name")
    public String name;
    @SerializedName("album_id")
    public int album_id;
    @SerializedName("has_livp")
    public boolean has_livp;

    @Override
    public String getUname() {
        return uname;
    }

    @Override
    public String getAbsolutePath() {
        // Returns null whatever the absolutePath field holds, so code needing a path must use
        // getFilePath or read the field.
        return null;
    }

    @Override
    public boolean isLivp() {
        return has_livp;
    }

    @Override
    public FileTypes getFileType() {
        return fileType;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getFilePath() {
        return file_path;
    }

    @Override
    public String getPlayInfoPath() {
        // Always null for history entries, unlike SdkPhotoRemote, which returns its path.
        return null;
    }

    @Override
    public Long getDuration() {
        // Boxes the primitive duration, so the result is never null.
        return duration;
    }

    @NonNull
    @Override
    public String toString() {
        return "SdkRecentHistoryItem{" +
            "history_id=" + history_id +
            ", term_model='" + term_model + '\'' +
            ", type_name='" + type_name + '\'' +
            ", type=" + type +
            ", create_time='" + create_time + '\'' +
            ", file_path='" + file_path + '\'' +
            ", uname='" + uname + '\'' +
            ", absolutePath='" + absolutePath + '\'' +
            ", fileType=" + fileType +
            ", fileName='" + fileName + '\'' +
            ", pos=" + pos +
            ", duration=" + duration +
            ", pictureL=" + pictureL +
            ", name='" + name + '\'' +
            ", album_id=" + album_id +
            ", has_livp=" + has_livp +
            '}';
    }

    @Override
    public int getVideoType() {
        return SdkFilmsDetail.TYPE_MOVIE;
    }
}
