/*
 * Wraps the dialog_film_help layout, whose root is a FrameLayout; no child views are looked up, so
 * bind only checks and casts the root.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

/**
 * Binds R.layout.dialog_film_help.
 */
public final class DialogFilmHelpBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private DialogFilmHelpBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilmHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilmHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_film_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilmHelpBinding bind(@NonNull View rootView) {
    // Unlike the other lookups, this check reports the parameter name rather than a resource id,
    // since there is no child to name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Any root that is not a FrameLayout fails this cast.
    return new DialogFilmHelpBinding((FrameLayout) rootView);
  }
}
