/*
 * Binds the fragment_file_list layout: inflate builds the tree from the resource and passes the
 * root to bind. bind finds nine child views by id and also reuses the root as the content field.
 * The fields include a DpadRecyclerView, a TitleMarqueeTextView, a ProgressBar, plain text views
 * and layout containers, all non-null once bind returns. If a lookup fails, bind throws an
 * exception naming the first id it could not find.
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

/**
 * The constructor is private, so bind is the only way to build a binding. inflate always goes
 * through bind.
 */
public final class FragmentFileListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bread;

  /**
   * Comes from the dpadrecyclerview library imported above. The lookup's generic result is cast to
   * this type on assignment.
   */
  @NonNull
  public final DpadRecyclerView browseGridDock;

  /**
   * Refers to the same object as rootView, taken by cast in bind rather than found by id.
   */
  @NonNull
  public final RelativeLayout content;

  /**
   * Uses the TitleMarqueeTextView widget type. A view of some other class under this id would fail
   * with ClassCastException when assigned, not with the missing-id exception.
   */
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

  @NonNull
  public final View space;

  private FragmentFileListBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout bread,
      @NonNull DpadRecyclerView browseGridDock, @NonNull RelativeLayout content,
      @NonNull TitleMarqueeTextView currentPath, @NonNull LinearLayout errorFrame,
      @NonNull ProgressBar loading, @NonNull TextView menu, @NonNull TextView message,
      @NonNull RelativeLayout noData, @NonNull View space) {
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
    this.space = space;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFileListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFileListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root; the parent only supplies layout
    // parameters. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_file_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFileListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it in the exception.
    int id;
    // Lookups run in field order, so the exception names the first missing view; any later ids are
    // not checked.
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

      // This cast comes between lookups. A root that is not a RelativeLayout throws
      // ClassCastException here, before currentPath and the later ids are checked. That error
      // would hide any later missing view.
      RelativeLayout content = (RelativeLayout) rootView;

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

      id = R.id.space;
      View space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      // Casts the root a second time, for the private rootView field. By this point the cast
      // cannot fail, because content passed the same cast.
      return new FragmentFileListBinding((RelativeLayout) rootView, bread, browseGridDock, content,
          currentPath, errorFrame, loading, menu, message, noData, space);
    }
    // Turns the numeric id of the first missing view into its qualified resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
