/*
 * A content tag with type, id, name and count mapped from JSON, plus a resId that has no
 * SerializedName. The negative TAG_TYPE constants, -1 through -8, are fixed codes meant for the
 * type field.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkContentTags {
    public static final int TAG_TYPE_ALL = -1;
    public static final int TAG_TYPE_MOVIE = -2;
    public static final int TAG_TYPE_TV = -3;
    public static final int TAG_TYPE_UNKNOWN = -4;
    public static final int TAG_TYPE_RECENT = -5;
    public static final int TAG_TYPE_RECOMMEND = -6;
    public static final int TAG_TYPE_DETAILRECOMMEND = -7;
    public static final int TAG_TYPE_FAVORITE = -8;

    @SerializedName("type")
    public int type;
    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String name;
    @SerializedName("count")
    public int count;

    /**
     * Without an annotation, Gson binds this only to a JSON key spelled resId. Otherwise only the
     * constructor sets it.
     */
    public int resId;

    /**
     * Sets type, name and resId. The fields id and count stay 0 until something assigns them.
     */
    public SdkContentTags(int type, String name, int resId) {
        this.type = type;
        this.name = name;
        this.resId = resId;
    }

    @Override
    public String toString() {
        return "SdkContentTags{" +
                "type=" + type +
                ", id=" + id +
                ", name='" + name + '\'' +
                ", count=" + count +
                '}';
    }
}
