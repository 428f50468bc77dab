package com.beldenex.nastv.widget.slideshow;

/**
 * Plays the slides in order, each for the slide duration. After the last slide it starts again at
 * the first one when looping, else it ends.
 */
public class SequentialPlayList {

    public static final int NO_SLIDE = -1;

    private int slideCount = 0;
    private int firstSlide = NO_SLIDE;
    private int currentSlide = NO_SLIDE;
    private long slideDuration = 5000;
    private boolean looping = true;

    /**
     * The slide that rewind() goes back to; the first slide shown is the one after it. NO_SLIDE
     * (the default) starts the show at slide 0.
     */
    public void setFirstSlide(int firstSlide) {
        this.firstSlide = firstSlide;
    }

    public void setSlideDuration(long slideDuration) {
        this.slideDuration = slideDuration;
    }

    public long getSlideDuration() {
        return slideDuration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    void setSlideCount(int slideCount) {
        this.slideCount = slideCount;
    }

    void rewind() {
        currentSlide = firstSlide < slideCount ? firstSlide : NO_SLIDE;
    }

    /**
     * The slide after the current one, or NO_SLIDE when the show is over.
     */
    int getNextSlide() {
        if (slideCount == 0) {
            return NO_SLIDE;
        }
        int next = currentSlide + 1;
        if (next < slideCount) {
            return next;
        }
        return looping ? 0 : NO_SLIDE;
    }

    /**
     * Moves to the next slide and returns it, or NO_SLIDE when the show is over.
     */
    int next() {
        int next = getNextSlide();
        if (next != NO_SLIDE) {
            currentSlide = next;
        }
        return next;
    }
}
