/*
 * Binds the fragment_activity layout, whose root is the only view it exposes. bind checks the root
 * for null and casts it to FrameLayout. The same object then serves as both the root and the
 * container field, with no child lookups.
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

public final class FragmentActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  private FragmentActivityBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentActivityBinding bind(@NonNull View rootView) {
    // This explicit check throws an exception named "rootView" rather than failing later in the
    // cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // container and the root are the same object. The root must therefore be a FrameLayout; any
    // other type throws ClassCastException here.
    FrameLayout container = (FrameLayout) rootView;

    return new FragmentActivityBinding((FrameLayout) rootView, container);
  }
}
