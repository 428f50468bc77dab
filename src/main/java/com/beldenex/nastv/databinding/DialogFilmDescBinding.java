/*
 * Typed view access for dialog_film_desc: bind finds the title and desc text views under a
 * LinearLayout root and throws naming any missing id, and both inflate overloads build the tree
 * and hand it to bind.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

/**
 * Binds R.layout.dialog_film_desc.
 */
public final class DialogFilmDescBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView desc;

  private DialogFilmDescBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView desc) {
    this.rootView = rootView;
    this.title = title;
    this.desc = desc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilmDescBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilmDescBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflating, so here the parent only shapes the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.dialog_film_desc, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilmDescBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // title is looked up before desc, so when both are absent only title's id appears in the
      // exception.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      return new DialogFilmDescBinding((LinearLayout) rootView, title, desc);
    }
    // getResourceName yields the full package:type/entry name, for example one ending in id/desc
    // when desc was the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
