/*
 * Binds adapter_list_placeholder, which exposes no child views. The binding holds only the
 * FrameLayout root, reached through getRoot.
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

public final class AdapterListPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private AdapterListPlaceholderBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterListPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterListPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_list_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterListPlaceholderBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check bind makes, so a null argument fails here
    // rather than yielding a binding that holds null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any FrameLayout is accepted as this layout's root; a root of another type fails with
    // ClassCastException.
    return new AdapterListPlaceholderBinding((FrameLayout) rootView);
  }
}
