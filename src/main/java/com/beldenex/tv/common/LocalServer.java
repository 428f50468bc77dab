/*
 * Candidate reached at a local interface address; it keeps the base reachability rule unchanged.
 */
package com.beldenex.tv.common;

import android.net.Uri;

class LocalServer extends Server {

    LocalServer(Uri uri) {
        super(uri);
    }

}
