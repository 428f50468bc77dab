/*
 * Slides the incoming view in from the owner's right edge while the outgoing view slides out to
 * the left. Both animators run over the full duration, and each uses three evenly spaced
 * keyframes. Position passes one third of the owner's width at the midpoint. The incoming view
 * fades in during the first half, and the outgoing view fades out during the second half.
 */
package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

public class RightToLeftTransitionFactory extends BaseTransitionFactory {

    public RightToLeftTransitionFactory() {
    }

    public RightToLeftTransitionFactory(long duration) {
        super(duration);
    }

    public RightToLeftTransitionFactory(long duration, Interpolator interpolator) {
        super(duration, interpolator);
    }

    @Override
    public Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        // Alpha starts at 0 so the view does not show at its resting place before the first frame.
        // The other properties are reset so that only x and alpha change.
        view.setAlpha(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotationX(0);
        view.setRotationY(0);

        // With an owner width of 900 and a duration of 1000 ms, x is 900 at 0 ms, 300 at 500 ms
        // and 0 at 1000 ms, before the interpolator bends the timing.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                owner.getWidth(),
                owner.getWidth() / 3f,
                0);
        // The view is fully opaque by the midpoint, when it is a third of the way in.
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1, 1);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, alpha);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());

        return animator;
    }

    @Override
    public Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        // Mirrors the in path: with width 900, x goes 0, -300, -900. This method sets no start
        // values, so x and alpha start from the keyframes given here.
        PropertyValuesHolder translationX = PropertyValuesHolder.ofFloat(View.TRANSLATION_X,
                0,
                -owner.getWidth() / 3f,
                -owner.getWidth());
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 1, 0);

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, translationX, alpha);
        animator.setDuration(getDuration());
        animator.setInterpolator(getInterpolator());

        return animator;
    }
}
