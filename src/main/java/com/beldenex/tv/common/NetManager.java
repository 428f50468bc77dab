/*
 * Watches the device's networks and reduces each change to one of four connectivity kinds, which
 * it passes to a caller's callback. connect registers one system callback. Capability changes are
 * classified directly, while a lost network leads to a re-read of whichever network is still
 * active. Classification needs the internet capability. A network without it, or with no
 * capabilities, produces no callback at all, so a listener hears nothing rather than "none" in
 * that case.
 */
package com.beldenex.tv.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.util.Log;

class NetManager {

    public static final String TAG = "NetManager";

    interface NetCallback {
        void callback(NetworkConnectivity networkConnectivity);
    }

    /**
     * Ethernet is reported as mobile, not as its own kind, because of the grouping in
     * checkNetworkCapabilities.
     */
    enum NetworkConnectivity {
        none, mobile, wifi, other;
    }

    /**
     * The system calls the callbacks on a thread that ConnectivityManager chooses, so the
     * NetCallback must not assume it runs on the main thread.
     */
    public void connect(Context context, NetCallback netCallback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                checkNetworkCapabilities(networkCapabilities, netCallback);
            }

            @Override
            public void onLost(Network network) {
                super.onLost(network);
                // After a loss, another network may still be active. For example, if wifi is lost
                // while cellular stays up, the callback reports mobile. Only when no active
                // network is left does it report none.
                if (cm != null) {
                    Network activeNetwork = cm.getActiveNetwork();
                    if (activeNetwork == null) {
                        Log.d(TAG, "no network");
                        netCallback.callback(NetworkConnectivity.none);
                    } else {
                        NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                        checkNetworkCapabilities(networkCapabilities, netCallback);
                    }
                }
            }
        };

        // No capability or transport is added here, so the request is left to the builder's
        // defaults.
        NetworkRequest.Builder request = new NetworkRequest.Builder();

        if (null != cm) {
            cm.registerNetworkCallback(request.build(), networkCallback);
        }
    }

    private void checkNetworkCapabilities(NetworkCapabilities networkCapabilities, NetCallback netCallback) {
        if (null == networkCapabilities) {
            return;
        }
        //先检测是否具备联网功能
        if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return;
        }
        // Wifi and wifi-aware both count as wifi, and ethernet is grouped with cellular under
        // mobile. Any other transport, such as bluetooth, reports other.
        if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
            netCallback.callback(NetworkConnectivity.wifi);
        } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
            netCallback.callback(NetworkConnectivity.mobile);
        } else {
            netCallback.callback(NetworkConnectivity.other);
        }
    }
}
