/*
 * Callback interface whose one method, onLastItem, receives a view id and a title.
 */
package com.beldenex.nastv.listener;

public interface LastItemReachedListener {
    void onLastItem(int viewid, String title);
}
