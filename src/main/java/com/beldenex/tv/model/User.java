/*
 * Plain user record in which every value, including user_id and is_first_login, is a String. No
 * field carries an annotation, unlike SdkUserInfo, which reads the same keys into an int and a
 * boolean.
 */
package com.beldenex.tv.model;

public class User {
    public String uname;
    public String user_id;
    public String is_first_login;
    public String sessionid;
    public String local_ip;
    public String web_remote_addr;
    public String wlan0_ip;
    public String eth0_ip;

    @Override
    public String toString() {
        return "User{" +
                "uname='" + uname + '\'' +
                ", user_id='" + user_id + '\'' +
                ", is_first_login='" + is_first_login + '\'' +
                ", sessionid='" + sessionid + '\'' +
                ", local_ip='" + local_ip + '\'' +
                ", web_remote_addr='" + web_remote_addr + '\'' +
                ", wlan0_ip='" + wlan0_ip + '\'' +
                ", eth0_ip='" + eth0_ip + '\'' +
                '}';
    }
}
