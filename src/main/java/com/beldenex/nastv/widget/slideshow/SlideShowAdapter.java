package com.beldenex.nastv.widget.slideshow;

import android.view.View;
import android.widget.Adapter;

/**
 * The slides of a SlideShowView. getView gives a slide's view; the show asks for its status first
 * and waits while it is LOADING, or skips it when it is NOT_AVAILABLE.
 */
public interface SlideShowAdapter extends Adapter {

    enum SlideStatus {
        READY, LOADING, NOT_AVAILABLE
    }

    /**
     * Called before the slide at position is shown, so that its content can start loading.
     */
    void prepareSlide(int position);

    /**
     * The slide at position has left the screen: view is released and removed from its parent.
     */
    void discardSlide(int position, View view);

    SlideStatus getSlideStatus(int position);
}
