/*
 * Wraps the inflated activity_film_list layout so callers reach its views through typed fields
 * rather than repeated lookups. Both inflate overloads end in bind, which finds the FrameLayout
 * with id content and the DpadRecyclerView with id menu_recyclerview under the root and then
 * builds the instance. If either view is absent, bind throws instead of returning a partial
 * binding.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class ActivityFilmListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout content;

  @NonNull
  public final DpadRecyclerView menuRecyclerview;

  private ActivityFilmListBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout content,
      @NonNull DpadRecyclerView menuRecyclerview) {
    this.rootView = rootView;
    this.content = content;
    this.menuRecyclerview = menuRecyclerview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilmListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilmListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout parameters and attaching happens
    // separately below; passing attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_film_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFilmListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so breaking out of this block leaves id naming the first view
    // not found. The lookups run content first, then menu_recyclerview.
    missingId: {
      id = R.id.content;
      FrameLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.menu_recyclerview;
      DpadRecyclerView menuRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerview == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root has another type fails here with
      // ClassCastException.
      return new ActivityFilmListBinding((LinearLayout) rootView, content, menuRecyclerview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
