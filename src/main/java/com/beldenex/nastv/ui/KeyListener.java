/*
 * Two-method callback: key takes a key code, canBack takes nothing, and both return booleans.
 */
package com.beldenex.nastv.ui;

public interface KeyListener {
    boolean key(int keyCode);

    boolean canBack();
}
