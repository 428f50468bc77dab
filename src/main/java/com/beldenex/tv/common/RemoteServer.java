/*
 * Remote portal candidate. A status-true reply still counts as unreachable when its message is
 * either of the two listed codes.
 */
package com.beldenex.tv.common;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

class RemoteServer extends Server {

    RemoteServer(Uri uri) {
        super(uri);
    }

    @Override
    boolean connective() {
        List<String> remoteFails = Arrays.asList("MSG_USER_NEED_LOGIN", "MSG_SID_NAS_INVALID");
        return super.connective() && !remoteFails.contains(data.msg);
    }

}
