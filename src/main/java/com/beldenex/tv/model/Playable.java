/*
 * Describes one playable media item through getters for its names, paths, file type, duration,
 * video type and flags; SdkFileItem implements it.
 */
package com.beldenex.tv.model;

public interface Playable {
    String getFileName();

    String getAbsolutePath();

    String getFilePath();

    FileTypes getFileType();

    Long getDuration();

    String getPlayInfoPath();

    int getVideoType();

    String getUname();

    boolean isLivp();
}
