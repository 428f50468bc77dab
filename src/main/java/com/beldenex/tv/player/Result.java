/*
 * Callback with success and error methods whose bodies do nothing.
 */
package com.beldenex.tv.player;

import java.util.Map;

public class Result {

    public void success(Map<String, Object> response) {

    }

    public void error(String errorCode, Object errorMessage, Object errorDetails) {

    }
}
