/*
 * Gson-mapped shortcut entry that implements Playable, so it can be passed wherever a Playable is
 * expected. The path, owner and name getters return mapped fields directly, and getFileType turns
 * the stored type text into a FileTypes constant. Fields without an annotation are matched by
 * their own names.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

/**
 * Shortcut shown among playable files. getVideoType always returns TYPE_MOVIE, getDuration
 * returns 0 and getPlayInfoPath returns null.
 */
public class SdkShortcutItem implements Playable {
    @SerializedName("file_name")
    public String fileName;
    @SerializedName("shortcut_id")
    public int shortcut_id;
    @SerializedName("file_path")
    public String filePath;
    @SerializedName("absolute_path")
    public String absolutePath;
    @SerializedName("path_uname")
    public String uname;
    @SerializedName("file_ext_name")
    public String fileExtName;
    @SerializedName("file_size")
    public long fileSize;
    @SerializedName("modify_time")
    public String modifyTime;
    @SerializedName("has_livp")
    public boolean livp;
    /**
     * With no annotation Gson uses the key isUSB; when that key is absent the initializer leaves
     * false.
     */
    public boolean isUSB = false;
    @SerializedName("hasFocus")
    public boolean hasFocus;
    @SerializedName("is_file")
    public boolean isFile;
    /**
     * The empty default stays when the key is absent. getFileType then upper-cases it to the empty
     * string, valueOf finds no constant, and UNKNOWN is returned.
     */
    @SerializedName("file_type")
    public String file_type = "";
    /**
     * Starts as true, which sets this type apart from ordinary file items; with no annotation the
     * key isShortcut can replace it.
     */
    public boolean isShortcut = true;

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
     * Upper-cases the stored text to match the enum constant names. Text that names none, and a
     * JSON null, give UNKNOWN.
     */
    @Override
    public FileTypes getFileType() {
        if (file_type == null) {
            return FileTypes.UNKNOWN;
        }
        try {
            return FileTypes.valueOf(file_type.toUpperCase());
        } catch (IllegalArgumentException e) {
            // Prints the unmatched text to standard output before falling back to UNKNOWN.
            System.out.println("type.error:" + file_type);
            return FileTypes.UNKNOWN;
        }
    }

    @Override
    public String getFileName() {

        return fileName;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public Long getDuration() {
        return 0L;
    }

    @Override
    public String getPlayInfoPath() {
        return null;
    }

    @Override
    public int getVideoType() {
        return SdkFilmsDetail.TYPE_MOVIE;
    }
}
