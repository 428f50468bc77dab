/*
 * Binds the fragment_share_list layout to typed fields: a bread container, a marquee path title, a
 * grid, menu and message text, plus loading, error and no-data views. inflate produces the tree
 * and calls bind, which resolves eight children by id in a set order, reuses the root for the
 * content field, and returns one immutable holder. A binding is tied to the single view tree it
 * was built from; another inflation needs its own bind call.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.beldenex.tv.widget.marqueetextview.TitleMarqueeTextView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentShareListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bread;

  @NonNull
  public final DpadRecyclerView browseGridDock;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TitleMarqueeTextView currentPath;

  @NonNull
  public final LinearLayout errorFrame;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final TextView menu;

  @NonNull
  public final TextView message;

  @NonNull
  public final RelativeLayout noData;

  private FragmentShareListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bread,
      @NonNull DpadRecyclerView browseGridDock, @NonNull RelativeLayout content,
      @NonNull TitleMarqueeTextView currentPath, @NonNull LinearLayout errorFrame,
      @NonNull ProgressBar loading, @NonNull TextView menu, @NonNull TextView message,
      @NonNull RelativeLayout noData) {
    this.rootView = rootView;
    this.bread = bread;
    this.browseGridDock = browseGridDock;
    this.content = content;
    this.currentPath = currentPath;
    this.errorFrame = errorFrame;
    this.loading = loading;
    this.menu = menu;
    this.message = message;
    this.noData = noData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentShareListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentShareListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while attachment is left to the addView below; attachToParent
    // true therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_share_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentShareListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookup order decides which id is reported when several views are absent: if both bread and
    // menu are missing, only bread is named, since the first break skips the rest.
    missingId: {
      id = R.id.bread;
      RelativeLayout bread = ViewBindings.findChildViewById(rootView, id);
      if (bread == null) {
        break missingId;
      }

      id = R.id.browse_grid_dock;
      DpadRecyclerView browseGridDock = ViewBindings.findChildViewById(rootView, id);
      if (browseGridDock == null) {
        break missingId;
      }

      // content is the root view itself, so it needs no lookup or null check; it always equals
      // getRoot(), and a root that is not a RelativeLayout fails with ClassCastException.
      RelativeLayout content = (RelativeLayout) rootView;

      // The widget type comes from the declared variable, so a view with this id of another class
      // surfaces as a ClassCastException at this assignment rather than as a missing-view error.
      id = R.id.currentPath;
      TitleMarqueeTextView currentPath = ViewBindings.findChildViewById(rootView, id);
      if (currentPath == null) {
        break missingId;
      }

      id = R.id.error_frame;
      LinearLayout errorFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorFrame == null) {
        break missingId;
      }

      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.menu;
      TextView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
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

      return new FragmentShareListBinding((RelativeLayout) rootView, bread, browseGridDock, content,
          currentPath, errorFrame, loading, menu, message, noData);
    }
    // The id left by the failing step is turned into its package:type/entry text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
