/*
 * Gson-mapped image entry holding file and oriUrl strings. It implements Serializable, so it can
 * go through Java object serialization.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 电影的海报
 */
public class SdkFilmDetailImages implements Serializable {
    @SerializedName("file")
    public String file;
    @SerializedName("oriUrl")
    public String oriUrl;

    @Override
    public String toString() {
        return "SdkFilmDetailImages{" +
                "file='" + file + '\'' +
                ", oriUrl='" + oriUrl + '\'' +
                '}';
    }
}
