/*
 * Resolves hostnames for OkHttp through the pdns DNSResolver. It checks the resolver's cache
 * first, then queries the resolver directly, and falls back to system DNS when neither returns
 * addresses. One shared instance sits in the static field instance. okhttpDnsRequest builds a
 * client that uses this resolver and runs an asynchronous GET. On success it posts the body text
 * to the caller's Handler as message 10005 under the key pdns_tvinfo. Transport failures are only
 * printed.
 */
package com.beldenex.tv.okhttp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.pdns.DNSResolver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpDns implements Dns {
    private static final String TAG = "HttpDns";
    private final DNSResolver mDNSResolver;

    /**
     * Set when HttpDns itself is initialized, by reading the nested holder. The constructor is
     * private, so the holder's object is the one instance created here.
     */
    public static HttpDns instance = Factory.holder;

    private static class Factory {
        static HttpDns holder = new HttpDns();
    }

    private HttpDns() {
        mDNSResolver = DNSResolver.getInstance();
    }

    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        // The true flag is passed straight to the resolver's cache lookup. A null or empty cache
        // result leads to a direct query on the next line.
        String[] ips = mDNSResolver.getIpv4ByHostFromCache(hostname, true);
        if (ips == null || ips.length == 0) {
            ips = mDNSResolver.getIPsV4ByHost(hostname);
        }
        if (null != ips && ips.length > 0) {
            List<InetAddress> list = new ArrayList<InetAddress>();
            for (String ip : ips) {
                // getByName parses a literal IP string without a further lookup. A non-literal
                // entry would be resolved itself, and its UnknownHostException would escape
                // lookup.
                list.add(InetAddress.getByName(ip));
            }
            if (!list.isEmpty()) {
                return list;
            }
        }
        // Reached when the resolver yields nothing. If system DNS also fails, it throws
        // UnknownHostException to OkHttp.
        return Dns.SYSTEM.lookup(hostname);
    }

    /**
     * Asynchronous GET request; the response body is posted to the handler.
     */
    public void okhttpDnsRequest(final String url, final Handler mHandler) {
        // A fresh client is built on every call, so requests share no connection pool.
        OkHttpClient client = new OkHttpClient.Builder().dns(instance).build();
        final Request request = new Request.Builder()
                .url(url)
                .build();

        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call,
                    IOException e) {
                // Only printed; the handler receives no message for a network failure.
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call,
                    Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // Thrown on OkHttp's callback thread, so the handler gets no message for a
                    // non-2xx response. The response is closed first, releasing its connection.
                    response.close();
                    throw new IOException("Unexpected code " + response);
                } else {
                    final DataInputStream in = new DataInputStream(response.body().byteStream());
                    byte[] bytes = new byte[4096];
                    // Decoded once at the end, so a character split across two reads stays whole.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    int len = 0;
                    try {
                        // Reads up to 4096 bytes per pass until the stream reports -1 at end of
                        // body.
                        while ((len = in.read(bytes)) != -1) {
                            out.write(bytes, 0, len);
                        }
                    } finally {
                        // Runs in finally, so the connection is released even when a read throws.
                        response.close();
                    }
                    String result = out.toString();

                    Log.d("OkHttpDns", "Response: " + result);
                    // With a null handler the body is still read and logged, then dropped.
                    if (null != mHandler) {
                        Message message = mHandler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString("pdns_tvinfo", result);
                        message.setData(data);
                        // Receivers tell this result apart by what == 10005 and read the text from
                        // the pdns_tvinfo key.
                        message.what = 10005;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });
    }
}
