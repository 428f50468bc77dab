package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

/**
 * Cross-fade: the next slide fades in while the current one fades out.
 */
public class FadeTransitionFactory extends BaseTransitionFactory {

    @Override
    public Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        view.setAlpha(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotationX(0);
        view.setRotationY(0);

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 1);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());
        return animator;
    }

    @Override
    public Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, 0);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());
        return animator;
    }
}
