/*
 * Typed view access for dialog_film_detail: bind finds the title and path text views and the
 * video_info layout under a LinearLayout root, and the inflate overloads create the tree and pass
 * it to bind.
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
 * Binds R.layout.dialog_film_detail.
 */
public final class DialogFilmDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView path;

  @NonNull
  public final LinearLayout videoInfo;

  private DialogFilmDetailBinding(@NonNull LinearLayout rootView, @NonNull TextView title, @NonNull TextView path, @NonNull LinearLayout videoInfo) {
    this.rootView = rootView;
    this.title = title;
    this.path = path;
    this.videoInfo = videoInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFilmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFilmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_film_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFilmDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.video_info;
      // The type comes from this variable, so a view with id video_info that is not a LinearLayout
      // fails with ClassCastException rather than breaking out of the block.
      LinearLayout videoInfo = ViewBindings.findChildViewById(rootView, id);
      if (videoInfo == null) {
        break missingId;
      }

      // Both the root and video_info must be LinearLayouts, while title and path only need to be
      // TextViews.
      return new DialogFilmDetailBinding((LinearLayout) rootView, title, path, videoInfo);
    }
    // Reached only through a break, when id holds the first of title, path and video_info that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
