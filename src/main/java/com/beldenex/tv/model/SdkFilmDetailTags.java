/*
 * Gson-mapped film tag with a name and an integer tagType. It implements Serializable, so it can
 * go through Java object serialization.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * filmtag
 */
public class SdkFilmDetailTags implements Serializable {
    @SerializedName("name")
    public String name;
    /**
     * A primitive int, so it is 0 when the JSON lacks tagType.
     */
    @SerializedName("tagType")
    public int tagType;

    @Override
    public String toString() {
        return "SdkFilmDetailTags{" +
                "name='" + name + '\'' +
                ", tagType=" + tagType +
                '}';
    }
}
