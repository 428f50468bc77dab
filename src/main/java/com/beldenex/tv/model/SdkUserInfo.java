/*
 * Gson-mapped profile of a signed-in user and the storage device: network addresses, session id,
 * contact details, disk usage in megabytes, sync directories and flags. equals and hashCode use
 * the same 28 of the 41 fields, so two instances that differ only in fields outside that set, such
 * as email, id or kuaiDir, compare equal and hash alike.
 */
package com.beldenex.tv.model;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.util.List;

public class SdkUserInfo {
    @SerializedName("local_ip")
    public String localIp;
    @SerializedName("eth0_ip")
    public String eth0_ip;
    @SerializedName("wlan0_ip")
    public String wlan0_ip;

    /**
     * Each element's toString shows in this object's toString, and the list is left out of equals
     * and hashCode.
     */
    @SerializedName("networkL")
    public List<SdkNetwork> networkL;

    @SerializedName("status")
    public int status;
    @SerializedName("sessionid")
    public String sessionId;
    @SerializedName("uname")
    public String uname;
    @SerializedName("phone")
    public String phone;
    @SerializedName("nas_sn")
    public String nasSN;
    @SerializedName("user_name")
    public String username;
    @SerializedName("email")
    public String email;
    @SerializedName("phone_name")
    public String phoneName;
    @SerializedName("nick_name")
    public String nickName;
    @SerializedName("nas_model")
    public String nasModel;
    /**
     * Megabyte counts in an int reach at most 2,147,483,647 MB, about 2 PB, before overflow. Disk
     * size and free space use the same unit.
     */
    @SerializedName("used_mbytes")
    public int usedMbytes;
    @SerializedName("profile_photo")
    public String profilePhoto;
    @SerializedName("portal_domain")
    public String portalDomain;
    @SerializedName("foreign_visit")
    public int foreignVisit;
    /**
     * Held as a String while newWXMsgNum is an int, so equals compares this one with
     * Objects.equals and the other with ==.
     */
    @SerializedName("newMsgNum")
    public String newMsgNum;
    @SerializedName("newWXMsgNum")
    public int newWXMsgNum;
    @SerializedName("dcim_auto")
    public int dcimAuto;
    @SerializedName("weixin_auto")
    public int weixinAuto;
    @SerializedName("weixin_dir")
    public String weixinDir;
    /**
     * Read from the user_id key, yet left out of equals and hashCode.
     */
    @SerializedName("user_id")
    public int id;
    @SerializedName("gender")
    public String gender;
    @SerializedName("dcim_dir")
    public String dcimDir;
    @SerializedName("term_type")
    public String termType;
    @SerializedName("create_time")
    public String createTime;
    @SerializedName("diskfree_mbytes")
    public int diskfreeMbytes;
    @SerializedName("disksize_mbytes")
    public int disksizeMbytes;
    @SerializedName("user_num")
    public int userNum;
    @SerializedName("photo_album_dir")
    public String photoAlbumDir;
    @SerializedName("term_uniq_id")
    public String termUniqId;
    @SerializedName("is_admin")
    public boolean isAdmin;
    @SerializedName("disk_changed")
    public boolean diskChanged;
    @SerializedName("is_first_login")
    public boolean isFirstLogin;
    @SerializedName("used_checktime")
    public String usedCheckTime;
    @SerializedName("wxbolt_bind")
    public int wxbolt_bind;
    @SerializedName("display_phone_name")
    public String display_phone_name;

    @SerializedName("weixin_disable_time")
    public String weixinDisableTime;

    @SerializedName("kuai_dir")
    public String kuaiDir;

    /**
     * Uses the getClass test, so an instance of a subclass never equals a plain SdkUserInfo.
     * Objects.equals treats two null strings as equal, so a pair with the same null sessionId
     * still matches. A field added here must also be added to hashCode to keep equal objects
     * hashing alike.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SdkUserInfo userInfo = (SdkUserInfo) o;
        return usedMbytes == userInfo.usedMbytes && foreignVisit == userInfo.foreignVisit && newWXMsgNum == userInfo.newWXMsgNum && dcimAuto == userInfo.dcimAuto && weixinAuto == userInfo.weixinAuto && status == userInfo.status && diskfreeMbytes == userInfo.diskfreeMbytes && disksizeMbytes == userInfo.disksizeMbytes && userNum == userInfo.userNum && isAdmin == userInfo.isAdmin && diskChanged == userInfo.diskChanged && Objects.equals(portalDomain, userInfo.portalDomain) && Objects.equals(profilePhoto, userInfo.profilePhoto) && Objects.equals(nickName, userInfo.nickName) && Objects.equals(localIp, userInfo.localIp) && Objects.equals(eth0_ip, userInfo.eth0_ip) && Objects.equals(wlan0_ip, userInfo.wlan0_ip) && Objects.equals(phoneName, userInfo.phoneName) && Objects.equals(newMsgNum, userInfo.newMsgNum) && Objects.equals(sessionId, userInfo.sessionId) && Objects.equals(uname, userInfo.uname) && Objects.equals(phone, userInfo.phone) && Objects.equals(weixinDir, userInfo.weixinDir) && Objects.equals(dcimDir, userInfo.dcimDir) && Objects.equals(photoAlbumDir, userInfo.photoAlbumDir) && Objects.equals(nasSN, userInfo.nasSN) && Objects.equals(usedCheckTime, userInfo.usedCheckTime) && Objects.equals(display_phone_name, userInfo.display_phone_name);
    }

    @Override
    public int hashCode() {
        // Covers exactly the fields equals compares; Objects.hash boxes the primitives into its
        // argument array.
        return Objects.hash(portalDomain, profilePhoto, usedMbytes, nickName, localIp, eth0_ip, wlan0_ip, phoneName, foreignVisit, newMsgNum, newWXMsgNum, dcimAuto, weixinAuto, status, sessionId, uname, phone, weixinDir, dcimDir, diskfreeMbytes, disksizeMbytes, userNum, photoAlbumDir, nasSN, isAdmin, diskChanged, usedCheckTime, display_phone_name);
    }

    @Override
    public String toString() {
        // Lists every field except kuaiDir, including sessionId and phone.
        return "SdkUserInfo{" +
                "localIp='" + localIp + '\'' +
                ", eth0_ip='" + eth0_ip + '\'' +
                ", wlan0_ip='" + wlan0_ip + '\'' +
                ", networkL='" + networkL + '\'' +
                ", status=" + status +
                ", sessionId='" + sessionId + '\'' +
                ", uname='" + uname + '\'' +
                ", phone='" + phone + '\'' +
                ", nasSN='" + nasSN + '\'' +
                ", username='" + username + '\'' +
                ", email='" + email + '\'' +
                ", phoneName='" + phoneName + '\'' +
                ", nickName='" + nickName + '\'' +
                ", nasModel='" + nasModel + '\'' +
                ", usedMbytes=" + usedMbytes +
                ", profilePhoto='" + profilePhoto + '\'' +
                ", portalDomain='" + portalDomain + '\'' +
                ", foreignVisit=" + foreignVisit +
                ", newMsgNum='" + newMsgNum + '\'' +
                ", newWXMsgNum=" + newWXMsgNum +
                ", dcimAuto=" + dcimAuto +
                ", weixinAuto=" + weixinAuto +
                ", weixinDir='" + weixinDir + '\'' +
                ", id=" + id +
                ", gender='" + gender + '\'' +
                ", dcimDir='" + dcimDir + '\'' +
                ", termType='" + termType + '\'' +
                ", createTime='" + createTime + '\'' +
                ", diskfreeMbytes=" + diskfreeMbytes +
                ", disksizeMbytes=" + disksizeMbytes +
                ", userNum=" + userNum +
                ", photoAlbumDir='" + photoAlbumDir + '\'' +
                ", termUniqId='" + termUniqId + '\'' +
                ", isAdmin=" + isAdmin +
                ", diskChanged=" + diskChanged +
                ", isFirstLogin=" + isFirstLogin +
                ", usedCheckTime='" + usedCheckTime + '\'' +
                ", wxbolt_bind=" + wxbolt_bind +
                ", display_phone_name='" + display_phone_name + '\'' +
                ", weixinDisableTime='" + weixinDisableTime + '\'' +
                '}';
    }
}
