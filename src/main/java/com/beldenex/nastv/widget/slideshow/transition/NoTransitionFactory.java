package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.view.View;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

/**
 * No animation: the next slide replaces the current one at once.
 */
public class NoTransitionFactory extends BaseTransitionFactory {

    @Override
    public Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotationX(0);
        view.setRotationY(0);
        return null;
    }

    @Override
    public Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        return null;
    }
}
