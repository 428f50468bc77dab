/*
 * Process-wide singleton that keeps the nas configuration in use and the address that requests
 * should go to. Every periodic check runs on its own handler thread. A check builds a ServerConfig
 * from the signed-in user's info, probes it, stores it and reschedules itself 25 seconds later.
 * User changes and changes of network kind trigger extra checks. getCurrentUri answers from the
 * latest config and falls back to the fixed portal origin when nothing is reachable.
 */
package com.beldenex.tv.common;

import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.beldenex.tv.App;
import com.beldenex.tv.account.AccountHolder;
import com.beldenex.tv.model.SdkNetwork;
import com.beldenex.tv.model.SdkResponse;
import com.beldenex.tv.model.SdkUserInfo;
import com.beldenex.tv.okhttp.OKHttpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Locale;

public class ServerManager {

    public static final String TAG = "ServerManager";
    /**
     * The instance is created when Factory is first initialized, and its constructor starts the
     * worker thread and the first scheduled check right then.
     */
    private static class Factory {
        static ServerManager holder = new ServerManager();
    }

    public static ServerManager instance = Factory.holder;
    /**
     * Milliseconds between periodic checks.
     */
    private static final long DELAY = 25 * 1000;
    public static final String ORIGIN_SERVER = "https://portal.example";

    private Handler handler;
    /**
     * The last kind reported. Because it starts at none, the first report of any other kind
     * triggers a check.
     */
    private NetManager.NetworkConnectivity networkConnectivity = NetManager.NetworkConnectivity.none;
    /**
     * A single shared Runnable, so removeCallbacks can find and cancel a pending check.
     */
    private final Runnable checkRunnable = this::checkUserConfig;
    /**
     * Volatile, so a config written on the handler thread is seen by threads that read
     * getCurrentConfig or getCurrentUri.
     */
    volatile ServerConfig currentConfig;

    private ServerManager() {
        init();
    }

    void init() {
        HandlerThread thread = new HandlerThread("ServerManager");
        thread.start();
        handler = new Handler(thread.getLooper());
        scheduleChecking();

        // A user change runs the check on the handler thread. That check reschedules, which pushes
        // the next periodic check a full 25 seconds back.
        AccountHolder.instance.registerUserChange(userInfo -> {
            handler.post(() -> {
                Log.d(TAG, String.format("UserChange变化了:%s", userInfo));
                checkUserConfig(userInfo);
            });
        });

        // This listener runs on ConnectivityManager's thread. The 100 ms check it posts sits
        // beside the pending periodic one, but the scheduleChecking inside that check removes
        // every queued copy, leaving only one.
        new NetManager().connect(App.Companion.getApp(), connectivity -> {
            if (connectivity != networkConnectivity) {
                Log.d(TAG, String.format("手机网络变化了:%s,old:%s", connectivity, networkConnectivity));
                networkConnectivity = connectivity;
                handler.postDelayed(checkRunnable, 100);
            }
        });
    }

    /**
     * Removing before posting keeps at most one periodic check pending.
     */
    private void scheduleChecking() {
        handler.removeCallbacks(checkRunnable);
        handler.postDelayed(checkRunnable, DELAY);
    }

    void updateConfig(ServerConfig sc) {
        currentConfig = sc;
        Log.d(TAG, String.format("Server.updateConfig:%s", sc));
    }

    /**
     * When not logged in, nothing is probed and the check is only retried in 25 seconds, so
     * polling continues until login.
     */
    private void checkUserConfig() {
        if (AccountHolder.instance.hasLogin()) {
            checkUserConfig(AccountHolder.instance.getUserInfo());
        } else {
            scheduleChecking();
        }
    }

    private void checkUserConfig(SdkUserInfo userInfo) {
        // A null user returns without rescheduling, so this call queues no further periodic check.
        if (null == userInfo) {
            return;
        }

        ServerConfig config = getConfig(userInfo);
        start(config);
        scheduleChecking();
    }

    @NonNull
    private static ServerConfig getConfig(SdkUserInfo userInfo) {
        String eth0Ip = userInfo.eth0_ip;
        String wlan0Ip = userInfo.wlan0_ip;
        // Entries in networkL override the flat eth0_ip and wlan0_ip fields. Types are matched by
        // a case-insensitive prefix, and a later entry of the same kind wins: "ETH0" followed by
        // "eth1" ends with eth1's address.
        if (null != userInfo.networkL && !userInfo.networkL.isEmpty()) {
            for (SdkNetwork network : userInfo.networkL) {
                if (!TextUtils.isEmpty(network.getType())) {
                    if (network.getType().toLowerCase(Locale.ROOT).startsWith("eth")) {
                        eth0Ip = network.getIpv4Addr();
                    } else if (network.getType().toLowerCase(Locale.ROOT).startsWith("wlan")) {
                        wlan0Ip = network.getIpv4Addr();
                    }
                }
            }
        }
        return new ServerConfig(userInfo.portalDomain, eth0Ip, wlan0Ip);
    }

    /**
     * Sends the request to the current server's scheme and authority with a millisecond timestamp
     * as t. It returns null on any failure, including an empty body, whose null parse result
     * throws inside the try.
     */
    public SdkUserInfo getInfo() {
        Uri server = getCurrentUri();
        String json = null;
        try {
            long t = System.currentTimeMillis();
            String url = String.format("%s://%s/deepnas/user/getInfo?t=%s", server.getScheme(), server.getEncodedAuthority(), t);
            json = OKHttpHelper.getInstance().get(url);

            Type type = new TypeToken<SdkResponse<SdkUserInfo>>() {
            }.getType();
            SdkResponse<SdkUserInfo> data = new Gson().fromJson(json, type);
            return data.data;
        } catch (Exception e) {
            Log.i(TAG, String.format("decode error:%s", json));
        }
        return null;
    }

    /**
     * A null config is rebuilt from the stored user only when a session id exists; otherwise
     * nothing happens.
     */
    public void start(ServerConfig config) {
        if (null == config) {
            SdkUserInfo userInfo = AccountHolder.instance.getUserInfo();
            if (null != userInfo && !TextUtils.isEmpty(AccountHolder.instance.sid())) {
                config = getConfig(userInfo);
            }
        }
        if (config == null) {
            return;
        }
        // Stored before probing, so getCurrentConfig returns this config even while its probes are
        // still running.
        currentConfig = config;
        config.checkNasConnection(this);
        // Fresh user info is fetched only when some candidate answered, and it is stored through
        // setUserInfoNotNotify.
        if (config.connective()) {
            SdkUserInfo userInfo = getInfo();
            if (userInfo != null) {
                AccountHolder.instance.setUserInfoNotNotify(userInfo);
            }
        }
    }

    public ServerConfig getCurrentConfig() {
        return currentConfig;
    }

    public Uri getCurrentUri() {
        Server server = getCurrentServer();
        return server.uri;
    }

    /**
     * Without a config or a reachable candidate, this builds a new, never-probed RemoteServer on
     * the origin on each call.
     */
    private Server getCurrentServer() {
        if (null == currentConfig) {
            return new RemoteServer(Uri.parse(ORIGIN_SERVER));
        }
        Server server = currentConfig.currentServer();
        return null != server ? server : new RemoteServer(Uri.parse(ORIGIN_SERVER));
    }
}
