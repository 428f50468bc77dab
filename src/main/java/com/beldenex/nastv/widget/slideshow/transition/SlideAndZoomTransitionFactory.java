/*
 * Slides and scales the incoming view in from the right, and slides and shrinks the outgoing view
 * out to the left. Both animators run over the full duration, with three evenly spaced keyframes
 * for x, scale and alpha. The incoming view grows from 0.5 to 0.6 by the midpoint and then to full
 * size, fading in during the first half. The outgoing view reverses this path and fades out during
 * the second half.
 */
package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

public class SlideAndZoomTransitionFactory extends BaseTransitionFactory {

    public SlideAndZoomTransitionFactory() {
    }

    public SlideAndZoomTransitionFactory(long duration) {
        super(duration);
    }

    public SlideAndZoomTransitionFactory(long duration, Interpolator interpolator) {
        super(duration, interpolator);
    }

    @Override
    public Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        view.setAlpha(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotationX(0);
        view.setRotationY(0);

        // owner.getWidth() / 3 is integer division. With width 1000, x goes 1000, 333, 0.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                owner.getWidth(),
                owner.getWidth() / 3,
                0);
        // Most of the growth happens in the second half, 0.6 to 1, after the view has covered two
        // thirds of the distance.
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 0.6f, 1);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 0.6f, 1);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1, 1);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, scaleX, scaleY, alpha);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());

        return animator;
    }

    @Override
    public Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        // Mirrors the in path with integer division: width 1000 gives 0, -333, -1000.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                0,
                -owner.getWidth() / 3,
                -owner.getWidth());
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.6f, 0.5f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.6f, 0.5f);
        // Stays opaque until the midpoint, then fades, so the outgoing view is gone by the time it
        // reaches full shrink.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 1, 0);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, scaleX, scaleY, alpha);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());

        return animator;
    }
}
