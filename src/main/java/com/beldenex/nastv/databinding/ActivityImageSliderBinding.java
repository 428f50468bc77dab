/*
 * Binds the activity_image_slider layout. bind resolves seven required child views by id (two
 * LinearLayouts, two RadioButtons, two RadioGroups and a SlideShowView) and hands them to the
 * private constructor with the RelativeLayout root. Callers get an instance either from inflate,
 * which inflates the layout and then calls bind, or from bind directly on a view tree they already
 * hold. A missing id stops the lookups at that point and raises NullPointerException naming it.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.beldenex.nastv.widget.slideshow.SlideShowView;

public final class ActivityImageSliderBinding implements ViewBinding {
  /**
   * Kept private and reachable only through getRoot, which returns the same RelativeLayout that
   * bind cast from its argument.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout apply;

  @NonNull
  public final LinearLayout layoutSettings;

  @NonNull
  public final RadioButton looping;

  @NonNull
  public final RadioButton noLooping;

  @NonNull
  public final RadioGroup time;

  @NonNull
  public final RadioGroup transition;

  @NonNull
  public final SlideShowView viewFlipper;

  private ActivityImageSliderBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout apply,
      @NonNull LinearLayout layoutSettings, @NonNull RadioButton looping,
      @NonNull RadioButton noLooping, @NonNull RadioGroup time, @NonNull RadioGroup transition,
      @NonNull SlideShowView viewFlipper) {
    this.rootView = rootView;
    this.apply = apply;
    this.layoutSettings = layoutSettings;
    this.looping = looping;
    this.noLooping = noLooping;
    this.time = time;
    this.transition = transition;
    this.viewFlipper = viewFlipper;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_image_slider, parent, false);
    // Added by hand because the inflater was told not to attach, which makes a non-null parent a
    // precondition whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageSliderBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run apply, layout_settings, looping, no_looping, time, transition, viewFlipper, and
    // id is reassigned before each one. A break therefore leaves id holding the failed view; for
    // example, if looping is absent, id is R.id.looping and the checks for the remaining four
    // views never run.
    missingId: {
      id = R.id.apply;
      LinearLayout apply = ViewBindings.findChildViewById(rootView, id);
      if (apply == null) {
        break missingId;
      }

      id = R.id.layout_settings;
      LinearLayout layoutSettings = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettings == null) {
        break missingId;
      }

      id = R.id.looping;
      RadioButton looping = ViewBindings.findChildViewById(rootView, id);
      if (looping == null) {
        break missingId;
      }

      id = R.id.no_looping;
      RadioButton noLooping = ViewBindings.findChildViewById(rootView, id);
      if (noLooping == null) {
        break missingId;
      }

      id = R.id.time;
      RadioGroup time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.transition;
      RadioGroup transition = ViewBindings.findChildViewById(rootView, id);
      if (transition == null) {
        break missingId;
      }

      id = R.id.viewFlipper;
      SlideShowView viewFlipper = ViewBindings.findChildViewById(rootView, id);
      if (viewFlipper == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or this cast throws ClassCastException. The arguments
      // follow the constructor's parameter order, which matches the field list.
      return new ActivityImageSliderBinding((RelativeLayout) rootView, apply, layoutSettings,
          looping, noLooping, time, transition, viewFlipper);
    }
    // Turns the failed id into its resource name so the message below identifies which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
