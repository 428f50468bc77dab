package com.beldenex.nastv.widget.slideshow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.beldenex.nastv.widget.slideshow.transition.BaseTransitionFactory;
import com.beldenex.nastv.widget.slideshow.transition.FadeTransitionFactory;
import com.beldenex.nastv.widget.slideshow.transition.FlipTransitionFactory;
import com.beldenex.nastv.widget.slideshow.transition.NoTransitionFactory;
import com.beldenex.nastv.widget.slideshow.transition.RightToLeftTransitionFactory;
import com.beldenex.nastv.widget.slideshow.transition.SlideAndZoomTransitionFactory;

/**
 * Shows the slides of its adapter one at a time, in the order of its playlist: each stays for the
 * playlist's slide duration, then the next one comes in with the chosen transition and the slide
 * that leaves is handed back to the adapter's discardSlide.
 */
public class SlideShowView extends RelativeLayout {

    private enum Status {
        STOPPED, PLAYING, PAUSED
    }

    /**
     * While a slide is still LOADING, its status is asked again after this many milliseconds.
     */
    private static final long RETRY_DELAY = 200;

    private static final long FLIP_DURATION = 1200;

    private SlideShowAdapter adapter;
    private SequentialPlayList playlist = new SequentialPlayList();
    private BaseTransitionFactory transitionFactory = new NoTransitionFactory();
    private Status status = Status.STOPPED;

    private View currentView;
    private int currentSlide = SequentialPlayList.NO_SLIDE;
    private Animator inAnimator;
    private Animator outAnimator;

    private final Runnable advance = this::showNextSlide;

    public SlideShowView(Context context) {
        super(context);
    }

    public SlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdapter(SlideShowAdapter adapter) {
        this.adapter = adapter;
    }

    public void setPlaylist(SequentialPlayList playlist) {
        this.playlist = playlist;
    }

    /**
     * The transition by its place in the settings list: 0 none, 1 fade, 2 horizontal flip,
     * 3 vertical flip, 4 right to left, 5 slide and zoom. Any other index means none.
     */
    public void setTransitionFactory(int index) {
        switch (index) {
            case 1:
                transitionFactory = new FadeTransitionFactory();
                break;
            case 2:
                transitionFactory = new FlipTransitionFactory(FLIP_DURATION, FlipTransitionFactory.FlipAxis.HORIZONTAL);
                break;
            case 3:
                transitionFactory = new FlipTransitionFactory(FLIP_DURATION, FlipTransitionFactory.FlipAxis.VERTICAL);
                break;
            case 4:
                transitionFactory = new RightToLeftTransitionFactory();
                break;
            case 5:
                transitionFactory = new SlideAndZoomTransitionFactory();
                break;
            default:
                transitionFactory = new NoTransitionFactory();
                break;
        }
    }

    /**
     * Starts the show from the playlist's first slide.
     */
    public void play() {
        stop();
        if (adapter == null) {
            return;
        }
        playlist.setSlideCount(adapter.getCount());
        playlist.rewind();
        status = Status.PLAYING;
        showNextSlide();
    }

    public void pause() {
        if (status == Status.PLAYING) {
            status = Status.PAUSED;
            removeCallbacks(advance);
        }
    }

    public void resume() {
        if (status == Status.PAUSED) {
            status = Status.PLAYING;
            postDelayed(advance, playlist.getSlideDuration());
        }
    }

    /**
     * Ends the show and discards the slide on screen.
     */
    public void stop() {
        status = Status.STOPPED;
        removeCallbacks(advance);
        endAnimators();
        if (currentView != null && adapter != null) {
            adapter.discardSlide(currentSlide, currentView);
        }
        removeAllViews();
        currentView = null;
        currentSlide = SequentialPlayList.NO_SLIDE;
    }

    private void showNextSlide() {
        if (status != Status.PLAYING || adapter == null) {
            return;
        }
        playlist.setSlideCount(adapter.getCount());
        int next = playlist.getNextSlide();
        if (next == SequentialPlayList.NO_SLIDE) {
            // The show is over: the last slide stays on screen.
            return;
        }
        adapter.prepareSlide(next);
        switch (adapter.getSlideStatus(next)) {
            case LOADING:
                postDelayed(advance, RETRY_DELAY);
                return;
            case NOT_AVAILABLE:
                playlist.next();
                postDelayed(advance, RETRY_DELAY);
                return;
            case READY:
            default:
                playlist.next();
                showSlide(next);
                postDelayed(advance, playlist.getSlideDuration());
        }
    }

    private void showSlide(int next) {
        // A transition still running is finished first, so at most two slides are on screen.
        endAnimators();
        final int previous = currentSlide;
        final View previousView = currentView;

        View view = adapter.getView(next, null, this);
        addView(view);
        currentView = view;
        currentSlide = next;

        inAnimator = transitionFactory.getInAnimator(view, this, previous, next);
        if (previousView != null) {
            outAnimator = transitionFactory.getOutAnimator(previousView, this, previous, next);
            if (outAnimator != null) {
                outAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        adapter.discardSlide(previous, previousView);
                    }
                });
                outAnimator.start();
            } else {
                adapter.discardSlide(previous, previousView);
            }
        }
        if (inAnimator != null) {
            inAnimator.start();
        }
    }

    private void endAnimators() {
        if (inAnimator != null && inAnimator.isStarted()) {
            inAnimator.end();
        }
        if (outAnimator != null && outAnimator.isStarted()) {
            outAnimator.end();
        }
        inAnimator = null;
        outAnimator = null;
    }
}
