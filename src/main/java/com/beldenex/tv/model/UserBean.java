/*
 * Reply wrapper pairing a status flag, message and log id with an SdkUserInfo payload, whose own
 * toString is embedded in this one.
 */
package com.beldenex.tv.model;

public class UserBean {

    public boolean status;
    public SdkUserInfo data;
    public String logid;
    public String msg;

    @Override
    public String toString() {
        return "UserBean{" +
                ", status=" + status +
                "', data=" + data +
                "', logid='" + logid + '\'' +
                ", msg='" + msg +
                '}';
    }
}
