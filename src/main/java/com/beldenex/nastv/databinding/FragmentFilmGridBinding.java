/*
 * Gives typed access to the views of the fragment_film_grid layout. The inflate overloads inflate
 * that layout and pass its root to bind, which looks up eight required descendants by id in a
 * fixed order and throws on the first one absent. bind also exposes the root itself as content.
 * References are final and set once, so an instance belongs to a single inflated tree.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentFilmGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final DpadRecyclerView browseGridDock;

  /**
   * Holds the same object as rootView, because bind assigns it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final LinearLayout errorFrame;

  @NonNull
  public final LinearLayout layoutTag;

  @NonNull
  public final DpadRecyclerView menuRecyclerview;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout noData;

  @NonNull
  public final TextView tag;

  private FragmentFilmGridBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull DpadRecyclerView browseGridDock, @NonNull RelativeLayout content,
      @NonNull LinearLayout errorFrame, @NonNull LinearLayout layoutTag,
      @NonNull DpadRecyclerView menuRecyclerview, @NonNull TextView message,
      @NonNull RelativeLayout noData, @NonNull TextView tag) {
    this.rootView = rootView;
    this.background = background;
    this.browseGridDock = browseGridDock;
    this.content = content;
    this.errorFrame = errorFrame;
    this.layoutTag = layoutTag;
    this.menuRecyclerview = menuRecyclerview;
    this.message = message;
    this.noData = noData;
    this.tag = tag;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects, never the
    // parent. A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_film_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmGridBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup so that, after a break, it names the first view that was
    // not found.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.browse_grid_dock;
      DpadRecyclerView browseGridDock = ViewBindings.findChildViewById(rootView, id);
      if (browseGridDock == null) {
        break missingId;
      }

      // There is no lookup here because the content id sits on the root, and findChildViewById
      // only searches below the root, so it would not find it. The cast throws ClassCastException
      // if the root is not a RelativeLayout.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.error_frame;
      LinearLayout errorFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorFrame == null) {
        break missingId;
      }

      id = R.id.layout_tag;
      LinearLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
      if (layoutTag == null) {
        break missingId;
      }

      id = R.id.menu_recyclerview;
      DpadRecyclerView menuRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (menuRecyclerview == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.no_data;
      RelativeLayout noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.tag;
      TextView tag = ViewBindings.findChildViewById(rootView, id);
      if (tag == null) {
        break missingId;
      }

      return new FragmentFilmGridBinding((RelativeLayout) rootView, background, browseGridDock,
          content, errorFrame, layoutTag, menuRecyclerview, message, noData, tag);
    }
    // Runs only after a break. For example, if no_data is absent, the exception message ends with
    // that id's resource name in package:id/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
