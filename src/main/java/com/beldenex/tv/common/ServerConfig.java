/*
 * Groups the three addresses at which one user's nas may be reached and ranks them in a fixed
 * order: wired ethernet, then wireless, then the remote portal. checkNasConnection probes them one
 * at a time, stops at the first reachable local address, and reports this config to ServerManager.
 * currentServer then picks the first candidate that has been probed and is reachable. A remote
 * candidate is always built, using ServerManager.ORIGIN_SERVER when no portal domain is given.
 */
package com.beldenex.tv.common;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class ServerConfig {

    String origin;
    String eth0Ip;
    String wlan0Ip;
    LocalServer eth;
    LocalServer wlan;
    RemoteServer remote;

    public ServerConfig(String origin, String eth0Ip, String wlan0Ip) {
        this.origin = origin;
        this.eth0Ip = eth0Ip;
        this.wlan0Ip = wlan0Ip;
        if (!TextUtils.isEmpty(eth0Ip)) {
            // Local candidates use plain http, with no port unless the ip string carries one.
            eth = new LocalServer(Uri.parse("http://" + eth0Ip));
        }
        if (!TextUtils.isEmpty(wlan0Ip)) {
            wlan = new LocalServer(Uri.parse("http://" + wlan0Ip));
        }
        if (TextUtils.isEmpty(origin)) {
            remote = new RemoteServer(Uri.parse(ServerManager.ORIGIN_SERVER));
        } else {
            // A portal domain from the user info is reached over https.
            remote = new RemoteServer(Uri.parse("https://" + origin));
        }
    }

    /**
     * Unlike currentServer, this ignores whether probing has finished and reads only the replies
     * stored so far.
     */
    public boolean connective() {
        if (null != eth && eth.connective()) {
            return true;
        }
        if (null != wlan && wlan.connective()) {
            return true;
        }
        return null != remote && remote.connective();
    }

    @Nullable
    Server currentServer() {
        // Example: if eth was probed and is unreachable while wlan was probed and is reachable,
        // wlan is returned and remote is not considered.
        if (null != eth && eth.checkFinished() && eth.connective()) {
            return eth;
        }
        if (null != wlan && wlan.checkFinished() && wlan.connective()) {
            return wlan;
        }
        if (null != remote && remote.checkFinished() && remote.connective()) {
            return remote;
        }
        return null;
    }

    /**
     * The probes run synchronously in order. If eth answers, wlan and remote are never probed, so
     * their checkFinished stays false and currentServer skips them.
     */
    void checkNasConnection(ServerManager sm) {
        if (null != eth) {
            eth.checkIsHomeNas();
            if (eth.connective()) {
                sm.updateConfig(this);
                return;
            }
        }
        if (null != wlan) {
            wlan.checkIsHomeNas();
            if (wlan.connective()) {
                sm.updateConfig(this);
                return;
            }
        }
        // The remote probe is reported whatever its outcome, unlike the local ones, which are
        // reported only when reachable.
        if (null != remote) {
            remote.checkIsHomeNas();
            sm.updateConfig(this);
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "ServerConfig{" +
                "origin='" + origin + '\'' +
                ", eth0Ip='" + eth0Ip + '\'' +
                ", wlan0Ip='" + wlan0Ip + '\'' +
                ", eth=" + eth +
                ", wlan=" + wlan +
                ", remote=" + remote +
                '}';
    }

}
