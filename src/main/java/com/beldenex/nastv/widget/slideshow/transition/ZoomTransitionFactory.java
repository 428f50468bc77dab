/*
 * Zooms between slides. The incoming view starts transparent at 2.5x scale and shrinks to 1 while
 * fading in. The outgoing view grows to 2.5x while fading out. Both animators run over the full
 * duration at the same time. They hold only end values, so each one animates from the view's
 * current scale and alpha.
 */
package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

public class ZoomTransitionFactory extends BaseTransitionFactory {

    /**
     * The same factor is the start scale of the incoming view and the end scale of the outgoing
     * view, so the two zooms are symmetric.
     */
    public static final float SCALE_FACTOR = 2.5f;

    public ZoomTransitionFactory() {
    }

    public ZoomTransitionFactory(long duration) {
        super(duration);
    }

    public ZoomTransitionFactory(long duration, Interpolator interpolator) {
        super(duration, interpolator);
    }

    @Override
    public Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        view.setAlpha(0);
        view.setScaleX(SCALE_FACTOR);
        view.setScaleY(SCALE_FACTOR);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotationX(0);
        view.setRotationY(0);

        // Only end values are given, so the animation runs from the 2.5 scale and 0 alpha set
        // above.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());

        return animator;
    }

    @Override
    public Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        // No start values are set here, so scale and alpha animate from whatever the view
        // currently has.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, SCALE_FACTOR);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, SCALE_FACTOR);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, alpha);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());

        return animator;
    }
}
