/*
 * Builds a card-flip slide transition: the outgoing view turns from 0 to 90 degrees in the first
 * half of the duration, and the incoming view, preset to -90 degrees, turns back to 0 in the
 * second half. The incoming view starts only after a delay of half the duration, so the two halves
 * run one after the other. The axis field picks rotationX for VERTICAL and rotationY for any other
 * value. Both animators read the axis when they are built, so setAxis affects the next transition.
 */
package com.beldenex.nastv.widget.slideshow.transition;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.beldenex.nastv.widget.slideshow.SlideShowView;

public class FlipTransitionFactory extends BaseTransitionFactory {

    private FlipAxis axis;

    public FlipTransitionFactory() {
        // The default of 1200 ms gives two 600 ms halves. Constructors without an axis use
        // VERTICAL, and those without an interpolator use a linear one.
        this(1200L, new LinearInterpolator(), FlipAxis.VERTICAL);
    }

    public FlipTransitionFactory(long duration) {
        this(duration, new LinearInterpolator(), FlipAxis.VERTICAL);
    }

    public FlipTransitionFactory(long duration, Interpolator interpolator) {
        this(duration, interpolator, FlipAxis.VERTICAL);
    }

    public FlipTransitionFactory(long duration, FlipAxis axis) {
        this(duration, new LinearInterpolator(), axis);
    }

    public FlipTransitionFactory(long duration, Interpolator interpolator, FlipAxis axis) {
        super(duration, interpolator);
        this.axis = axis;
    }

    public FlipAxis getAxis() {
        return axis;
    }

    public void setAxis(FlipAxis axis) {
        this.axis = axis;
    }

    @Override
    public Animator getInAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        // Resets alpha, scale and translation so that only rotation changes on screen, whatever
        // values the view held before.
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);

        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 0, 1);
        PropertyValuesHolder theta;

        switch (axis) {
            case VERTICAL:
                // Starting at -90 leaves the view edge-on and unseen during the delay. Zeroing the
                // other axis removes any tilt left by a flip on the other axis.
                view.setRotationX(-90);
                view.setRotationY(0);
                theta = PropertyValuesHolder.ofFloat(View.ROTATION_X, 0);
                break;

            case HORIZONTAL:
            default:
                view.setRotationX(0);
                view.setRotationY(-90);
                theta = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 0);
                break;
        }

        // Only the end value is given, so the rotation animates from the -90 just set to 0.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, theta);
        animator.setDuration(getDuration() / 2);
        // With 1200 ms this runs for 600 ms after a 600 ms delay, starting just as the 600 ms out
        // animator, which has no delay, finishes.
        animator.setStartDelay(getDuration() / 2);
        animator.setInterpolator(getInterpolator());

        return animator;
    }

    @Override
    public Animator getOutAnimator(View view, SlideShowView owner, int currentSlide, int nextSlide) {
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0);
        PropertyValuesHolder theta;

        switch (axis) {
            case VERTICAL:
                view.setRotationX(0);
                view.setRotationY(0);
                // Ending at 90, edge-on, matches the incoming view's -90 start, so the flip looks
                // like one continuous turn.
                theta = PropertyValuesHolder.ofFloat(View.ROTATION_X, 90);
                break;

            case HORIZONTAL:
            default:
                view.setRotationX(0);
                view.setRotationY(0);
                theta = PropertyValuesHolder.ofFloat(View.ROTATION_Y, 90);
                break;
        }

        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, theta);
        animator.setDuration(getDuration() / 2);
        animator.setInterpolator(getInterpolator());

        return animator;
    }

    /**
     * 翻转轴
     *
     */
    public enum FlipAxis {
        /**
         * HORIZONTAL turns around the Y axis (rotationY) and VERTICAL around the X axis
         * (rotationX).
         */
        HORIZONTAL,
        VERTICAL
    }
}
