/*
 * Redirects the code's fixed hosts to one desk machine named by a system property, and leaves
 * addresses and URLs unchanged when that property is unset or empty. fixedAddress replaces a whole
 * address, while fixedUrl keeps everything after the authority.
 */
package com.beldenex.tv.common;

public class ApiConfig {

    public static final String BASE_HOST = "http://";

    /**
     * The one setting that points the fixed hosts of the code (the "*.example" servers and the
     * discovery group) at another machine, for runs and tests on a desk: the system property
     * "nastv.fixedHost" (for example 127.0.0.1). Unset, every fixed host stays as written.
     */
    public static String fixedHost() {
        return System.getProperty("nastv.fixedHost");
    }

    /** The address to use for a fixed address of the code. */
    public static String fixedAddress(String address) {
        String host = fixedHost();
        return host == null || host.isEmpty() ? address : host;
    }

    /** A URL on a fixed "*.example" host, moved to plain HTTP on the setting's host when it is set. */
    public static String fixedUrl(String url) {
        String host = fixedHost();
        if (host == null || host.isEmpty()) {
            return url;
        }
        java.net.URI uri = java.net.URI.create(url);
        // URLs without a host, or whose host does not end in ".example", pass through untouched.
        if (uri.getHost() == null || !uri.getHost().endsWith(".example")) {
            return url;
        }
        String rest = url.substring(url.indexOf(uri.getRawAuthority()) + uri.getRawAuthority().length());
        return BASE_HOST + host + rest;
    }
}
