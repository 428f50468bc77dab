/*
 * Typed view access for the item_mine layout, a FrameLayout root with background, image, phone and
 * title views. bind looks each one up below the root and throws naming the first id it cannot
 * find, and inflate creates the tree, adds it to a parent on request and binds it.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

/**
 * Binds R.layout.item_mine.
 */
public final class ItemMineBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final View background;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView phone;

  @NonNull
  public final TextView title;

  private ItemMineBinding(@NonNull FrameLayout rootView, @NonNull View background, @NonNull ImageView image, @NonNull TextView phone, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.image = image;
    this.phone = phone;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout attributes resolve against that parent's type; the
    // root is attached only when asked.
    View root = inflater.inflate(R.layout.item_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.background;
      // findChildViewById searches below rootView and skips rootView itself, so giving the root
      // one of these ids would not satisfy the lookup.
      View background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.image;
      // image must be an ImageView, and phone and title must be TextViews; a view with the right
      // id but another class fails with ClassCastException here instead of being reported as
      // missing.
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemMineBinding((FrameLayout) rootView, background, image, phone, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
