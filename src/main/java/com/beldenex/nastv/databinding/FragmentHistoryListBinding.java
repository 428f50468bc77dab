/*
 * Gives typed access to the views of the fragment_history_list layout, whose root is a FrameLayout
 * rather than the RelativeLayout used by the other bindings here. The inflate overloads inflate
 * the layout and hand the root to bind. bind requires three descendants by id and returns an
 * instance holding them, or throws naming the first one missing.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentHistoryListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final DpadRecyclerView browseGridDock;

  @NonNull
  public final LinearLayout errorFrame;

  @NonNull
  public final RelativeLayout hisNoData;

  private FragmentHistoryListBinding(@NonNull FrameLayout rootView,
      @NonNull DpadRecyclerView browseGridDock, @NonNull LinearLayout errorFrame,
      @NonNull RelativeLayout hisNoData) {
    this.rootView = rootView;
    this.browseGridDock = browseGridDock;
    this.errorFrame = errorFrame;
    this.hisNoData = hisNoData;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the FrameLayout root itself. Attaching happens
    // afterwards only when asked, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_history_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order below, and the first one that returns null breaks out with id still
    // set to it.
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

      id = R.id.his_no_data;
      RelativeLayout hisNoData = ViewBindings.findChildViewById(rootView, id);
      if (hisNoData == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a FrameLayout and throws
      // ClassCastException otherwise.
      return new FragmentHistoryListBinding((FrameLayout) rootView, browseGridDock, errorFrame,
          hisNoData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
