/*
 * Binds the fragment_photo_list layout, whose root is a FrameLayout holding a grid, an error
 * frame, a progress bar, a no-data panel and a time label. inflate builds the tree and defers to
 * bind, which resolves the five children in declaration order and returns a holder of final
 * fields; any absent child aborts with a NullPointerException naming its resource.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentPhotoListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DpadRecyclerView browseGridDock;

  @NonNull
  public final LinearLayout errorFrame;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final RelativeLayout noData;

  @NonNull
  public final TextView time;

  private FragmentPhotoListBinding(@NonNull FrameLayout rootView,
      @NonNull DpadRecyclerView browseGridDock, @NonNull LinearLayout errorFrame,
      @NonNull ProgressBar loading, @NonNull RelativeLayout noData, @NonNull TextView time) {
    this.rootView = rootView;
    this.browseGridDock = browseGridDock;
    this.errorFrame = errorFrame;
    this.loading = loading;
    this.noData = noData;
    this.time = time;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPhotoListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the single exit for every failure: each null check breaks to the code
    // after it, where id still holds the id of the view that was not found.
    missingId: {
      id = R.id.browse_grid_dock;
      DpadRecyclerView browseGridDock = ViewBindings.findChildViewById(rootView, id);
      if (browseGridDock == null) {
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

      id = R.id.no_data;
      RelativeLayout noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The FrameLayout cast matches the type getRoot declares; a layout whose top element is
      // another type fails here rather than at a lookup.
      return new FragmentPhotoListBinding((FrameLayout) rootView, browseGridDock, errorFrame,
          loading, noData, time);
    }
    // Resolves the saved numeric id to its resource name for the message; for a missing loading
    // view it names the loading entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
