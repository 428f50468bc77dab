/*
 * One candidate address for the nas. checkIsHomeNas probes it by calling the isHomeNAS endpoint
 * with the signed-in user's session id and stores the parsed reply. connective reads that stored
 * reply. checkFinished tells callers whether a probe has ended, whatever its outcome. Subclasses
 * may narrow the reachability rule by overriding connective.
 */
package com.beldenex.tv.common;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beldenex.tv.account.AccountHolder;
import com.beldenex.tv.model.SdkResponse;
import com.beldenex.tv.model.SdkUserInfo;
import com.beldenex.tv.okhttp.OKHttpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

abstract class Server {

    public static final String TAG = "Server";
    /**
     * Set true after every probe, including one skipped for a missing session and one that threw,
     * so it means "probed", not "reachable".
     */
    boolean checkStatus = false;
    Uri uri;
    /**
     * The last parsed reply. It stays null until a probe parses one. A later probe that throws
     * keeps the previous reply, while an empty body parses to null.
     */
    SdkResponse<String> data;

    Server(Uri uri) {
        this.uri = uri;
    }

    boolean connective() {
        return null != data && data.status;
    }

    boolean checkFinished() {
        return checkStatus;
    }

    void checkIsHomeNas() {
        long start = System.currentTimeMillis();
        SdkUserInfo user = AccountHolder.instance.getUserInfo();
        String sid = null != user ? user.sessionId : "";
        // Without a session the probe is marked finished but sends no request, so connective keeps
        // its earlier answer: false if this candidate was never probed.
        if (TextUtils.isEmpty(sid)) {
            Log.d(TAG, "checkIsHomeNas sid is null");
            checkStatus = true;
            return;
        }
        String url = String.format("%s://%s/deepnas/user/isHomeNAS?sid=%s", uri.getScheme(), uri.getEncodedAuthority(), sid);
        try {
            // The body comes back as the return value, so the calling thread waits for the whole
            // request.
            String json = OKHttpHelper.getInstance().get(url);
            Type type = new TypeToken<SdkResponse<String>>() {
            }.getType();
            data = new Gson().fromJson(json, type);
            long end = System.currentTimeMillis();
            Log.d(TAG, String.format("Server %s,elapsed:%s, check result:%s", url, (end - start), data));
        } catch (Exception e) {
            long end = System.currentTimeMillis();
            Log.d(TAG, String.format("Server %s,elapsed:%s, check fail:%s", url, (end - start), e));
        } finally {
            checkStatus = true;
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "Server{" +
                "checkStatus=" + checkStatus +
                ",connective=" + connective() +
                '}';
    }

}
