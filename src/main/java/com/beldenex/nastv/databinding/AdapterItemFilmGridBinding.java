/*
 * Binds adapter_item_film_grid, a ConstraintLayout with six required child views. These are a
 * TextView, two ImageViews, a MaterialCardView, a LinearLayout and a MarqueeTextView. inflate
 * creates the tree and calls bind, which finds each view by id and constructs the binding only
 * when none is missing. The first missing id ends the search and is reported by resource name in a
 * NullPointerException.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.beldenex.tv.widget.marqueetextview.MarqueeTextView;
import com.google.android.material.card.MaterialCardView;

public final class AdapterItemFilmGridBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; its declared type must match the cast bind applies to the
   * inflated root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView episode;

  @NonNull
  public final ImageView image;

  @NonNull
  public final MaterialCardView itemCardView;

  @NonNull
  public final LinearLayout layoutDuration;

  @NonNull
  public final ImageView mark;

  @NonNull
  public final MarqueeTextView title;

  private AdapterItemFilmGridBinding(@NonNull ConstraintLayout rootView, @NonNull TextView episode,
      @NonNull ImageView image, @NonNull MaterialCardView itemCardView,
      @NonNull LinearLayout layoutDuration, @NonNull ImageView mark,
      @NonNull MarqueeTextView title) {
    this.rootView = rootView;
    this.episode = episode;
    this.image = image;
    this.itemCardView = itemCardView;
    this.layoutDuration = layoutDuration;
    this.mark = mark;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterItemFilmGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterItemFilmGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes the root's layout parameters; attaching is left to the
    // check below, which requires a non-null parent.
    View root = inflater.inflate(R.layout.adapter_item_film_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterItemFilmGridBinding bind(@NonNull View rootView) {
    int id;
    // The order is episode, image, itemCardView, layout_duration, mark, title. For example, if
    // mark is missing, id ends as R.id.mark, the message names it, and title is not looked up.
    missingId: {
      id = R.id.episode;
      TextView episode = ViewBindings.findChildViewById(rootView, id);
      if (episode == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.itemCardView;
      MaterialCardView itemCardView = ViewBindings.findChildViewById(rootView, id);
      if (itemCardView == null) {
        break missingId;
      }

      id = R.id.layout_duration;
      LinearLayout layoutDuration = ViewBindings.findChildViewById(rootView, id);
      if (layoutDuration == null) {
        break missingId;
      }

      id = R.id.mark;
      ImageView mark = ViewBindings.findChildViewById(rootView, id);
      if (mark == null) {
        break missingId;
      }

      id = R.id.title;
      MarqueeTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // image and mark share the ImageView type, so their positions in this call must follow the
      // constructor's order, which the compiler cannot check.
      return new AdapterItemFilmGridBinding((ConstraintLayout) rootView, episode, image,
          itemCardView, layoutDuration, mark, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
