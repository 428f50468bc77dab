package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

/**
 * A transition between two slides: the animator that brings the next slide in and the one that
 * takes the current slide out, both run together over the factory's duration. A null animator
 * means the slide changes at once.
 */
public abstract class BaseTransitionFactory {

    public static final long DEFAULT_DURATION = 500;

    private final long duration;
    private final Interpolator interpolator;

    public BaseTransitionFactory() {
        this(DEFAULT_DURATION);
    }

    public BaseTransitionFactory(long duration) {
        this(duration, new AccelerateDecelerateInterpolator());
    }

    public BaseTransitionFactory(long duration, Interpolator interpolator) {
        this.duration = duration;
        this.interpolator = interpolator;
    }

    public long getDuration() {
        return duration;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public abstract Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide);

    public abstract Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide);
}
