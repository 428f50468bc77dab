/*
 * Key names shared as string constants for the session id, user, nas and raw locale values.
 */
package com.beldenex.tv.common;

public interface AppConst {

    String sessionid = "sid"; //sessionid
    String user = "user"; //登录用户名
    String nas = "nas"; //nas
    String rawLocale = "rawLocal";
}
