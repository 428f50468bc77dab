/*
 * Holds the signed-in session for the whole process: user info, member info, strategy data, the
 * USB file list and two change flags, all reached through one shared instance.
 * setUserInfoNotNotify writes the user JSON, session id and NAS serial to the default MMKV under
 * "user", "sid" and "nas". setUserInfo only updates memory and calls registered listeners when the
 * user changes. logout and clearSid remove those keys. The sid, nas and uname getters return ""
 * when no user is set.
 */
package com.beldenex.tv.account;

import android.util.Log;

import com.beldenex.tv.model.SdkFileUsbData;
import com.beldenex.tv.model.SdkHsMemberInfo;
import com.beldenex.tv.model.SdkStrategyData;
import com.beldenex.tv.model.SdkUserInfo;
import com.google.gson.Gson;
import com.tencent.mmkv.MMKV;

import java.util.ArrayList;
import java.util.List;

public class AccountHolder {

    /**
     * Set from the nested Factory's holder during class initialization, so every caller shares one
     * object.
     */
    public static AccountHolder instance = Factory.holder;
    private SdkUserInfo userInfo;
    private List<SdkFileUsbData> fileUsbData;
    public SdkHsMemberInfo info = null;
    private boolean isPlayChanged = false;
    private boolean isFavChanged = false;
    private SdkStrategyData strategyData;

    private static class Factory {
        static AccountHolder holder = new AccountHolder();
    }

    /**
     * Clears the four in-memory fields and the three MMKV keys. It does not call listeners or
     * reset the play and favourite flags.
     */
    public void logout() {
        userInfo = null;
        info = null;
        strategyData = null;
        fileUsbData = null;

        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.remove("nas");
        mmkv.remove("sid");
        mmkv.remove("user");
    }

    public boolean isVip() {
        return info != null && info.isVip;
    }

    /**
     * Listeners are only added, never removed. Registering the same listener twice makes it run
     * twice per change.
     */
    private final List<UserChangeListener> userChangeListeners = new ArrayList<>();

    public void registerUserChange(UserChangeListener l) {
        userChangeListeners.add(l);
    }

    public interface UserChangeListener {
        void call(SdkUserInfo userInfo);
    }

    public SdkUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUsbInfo(List<SdkFileUsbData> list) {
        fileUsbData = list;
    }

    public List<SdkFileUsbData> getFileUsbData() {
        return fileUsbData;
    }

    public String sid() {
        if (null == userInfo) {
            return "";
        }
        return userInfo.sessionId;
    }

    public String nas() {
        if (null == userInfo) {
            return "";
        }
        return userInfo.nasSN;
    }

    public String uname() {
        if (null == userInfo) {
            return "";
        }
        return userInfo.uname;
    }

    public SdkHsMemberInfo getInfo() {
        return info;
    }

    public void setInfo(SdkHsMemberInfo info) {
        this.info = info;
    }

    public boolean isFavChanged() {
        return isFavChanged;
    }

    public void setFavChanged(boolean favChanged) {
        isFavChanged = favChanged;
    }

    public boolean isPlayChanged() {
        return isPlayChanged;
    }

    public void setPlayChanged(boolean playChanged) {
        isPlayChanged = playChanged;
    }

    /**
     * Static and only touches persisted keys. The in-memory userInfo stays, so hasLogin can still
     * be true afterwards.
     */
    public static void clearSid() {
        MMKV.defaultMMKV().remove("user");
        MMKV.defaultMMKV().remove("sid");
        MMKV.defaultMMKV().remove("nas");
    }

    /**
     * userInfo must not be null because its fields are read for the keys. The "user" key gets the
     * Gson JSON form. No listeners are called.
     */
    public void setUserInfoNotNotify(SdkUserInfo userInfo) {
        this.userInfo = userInfo;
        MMKV mmkv = MMKV.defaultMMKV();
        mmkv.encode("user", new Gson().toJson(userInfo));
        mmkv.putString("sid", userInfo.sessionId);
        mmkv.putString("nas", userInfo.nasSN);
    }

    public void setUserInfo(SdkUserInfo userInfo) {
        SdkUserInfo oldUserInfo = this.userInfo;

        Log.d("", String.format("old:%s=>%s", oldUserInfo, userInfo));

        this.userInfo = userInfo;
        // If the old value is null, listeners run even when the new one is also null. Otherwise
        // they run only when equals reports a difference. Nothing is written to MMKV.
        if (oldUserInfo == null || !oldUserInfo.equals(userInfo)) {
            for (UserChangeListener l : userChangeListeners) {
                l.call(userInfo);
            }
        }
    }

    public void setStrategy(SdkStrategyData strategyData) {
        Log.d("", String.format("old:%s=>%s", this.strategyData, strategyData));
        this.strategyData = strategyData;
    }

    public SdkStrategyData getStrategyData() {
        return strategyData;
    }

    /**
     * Reads the movie wall language from strategyCompose when present, otherwise from the
     * strategyObjSvr module path. It returns "CN" when there is no strategy data.
     */
    public String getLanguage() {
        if (strategyData == null) {
            return "CN";
        }
        if (strategyData.getStrategyCompose() != null) {
            return strategyData.getStrategyCompose().getMoviewall().getLanguage();
        } else {
            return strategyData.getStrategyObjSvr().getNasModuleStrategy().getMoviewall().getLanguage();
        }
    }

    public boolean isCountryCN() {
        return "CN".equals(getLanguage());
    }

    /**
     * Reflects memory only, not the MMKV keys.
     */
    public boolean hasLogin() {
        return userInfo != null;
    }
}
