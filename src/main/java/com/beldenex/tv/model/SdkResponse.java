/*
 * Gson-mapped envelope for a server reply, holding a status flag, message, label and a payload of
 * type T. trans copies a reply whose payload is text into this one, putting that text in dataMsg.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class SdkResponse<T> {
    @SerializedName("status")
    public boolean status;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public T data;
    @SerializedName("msg_label")
    public String msg_label;

    public String dataMsg;

    /**
     * Copies the three header fields, moves the String payload into dataMsg, leaves data unchanged
     * and returns this.
     */
    public SdkResponse trans(SdkResponse<String> data) {
        status = data.status;
        msg = data.msg;
        msg_label = data.msg_label;
        dataMsg = data.data;

        return this;
    }

    @Override
    public String toString() {
        return "SdkResponse{" +
                "status=" + status +
                ", msg='" + msg_label +
                ", data=" + data +
                ", msg='" + msg + '}';
    }

    public static SdkResponse dummy(Map data) {
        return null;
    }
}
