/*
 * Share-list entry that adds a name, nick name, ftype and an integer share_id to the fields of
 * SdkFileItem, each read from the JSON key named in its annotation.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

public class SdkShareListItem extends SdkFileItem {
    @SerializedName("name")
    public String name;
    @SerializedName("nick_name")
    public String nick_name;
    @SerializedName("ftype")
    public String ftype;
    @SerializedName("share_id")
    public int share_id;

    /**
     * uname is not declared in this class, so it resolves to the inherited field.
     */
    @Override
    public String toString() {
        return "SdkShareListItem{" + super.toString() +
                ", name='" + name + '\'' +
                ", nick_name='" + nick_name + '\'' +
                ", ftype='" + ftype + '\'' +
                ", uname='" + uname + '\'' +
                ", share_id=" + share_id +
                ", super=" + super.toString() +
                '}';
    }
}
