/*
 * Binds activity_vertical_grid, whose root FrameLayout also serves as verticalGridFragment. bind
 * only checks for null and casts, so any FrameLayout passed in is accepted as this layout.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.beldenex.nastv.R;

public final class ActivityVerticalGridBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout verticalGridFragment;

  private ActivityVerticalGridBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout verticalGridFragment) {
    this.rootView = rootView;
    this.verticalGridFragment = verticalGridFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerticalGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerticalGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_vertical_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerticalGridBinding bind(@NonNull View rootView) {
    // Needed because there is no child lookup to fail first; a null cast would otherwise pass and
    // store null in both fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // verticalGridFragment is the root itself, not a child, so it and getRoot() are the same view.
    FrameLayout verticalGridFragment = (FrameLayout) rootView;

    return new ActivityVerticalGridBinding((FrameLayout) rootView, verticalGridFragment);
  }
}
