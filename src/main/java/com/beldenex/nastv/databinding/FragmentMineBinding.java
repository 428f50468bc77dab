/*
 * Binds the fragment_mine layout to typed fields: inflate builds the view tree and hands its root
 * to bind, which looks up the one required child and returns an immutable holder whose getRoot is
 * the inflated RelativeLayout. The content field is the root itself, so callers get two references
 * to the same view.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final DpadRecyclerView browseGridDock;

  @NonNull
  public final RelativeLayout content;

  private FragmentMineBinding(@NonNull RelativeLayout rootView,
      @NonNull DpadRecyclerView browseGridDock, @NonNull RelativeLayout content) {
    this.rootView = rootView;
    this.browseGridDock = browseGridDock;
    this.content = content;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the root gets layout params from it; attaching is done by hand
    // below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.browse_grid_dock;
      DpadRecyclerView browseGridDock = ViewBindings.findChildViewById(rootView, id);
      if (browseGridDock == null) {
        break missingId;
      }

      // No lookup here: the root view carries the content id, so it is reused as is, and a root
      // that is not a RelativeLayout fails with ClassCastException.
      RelativeLayout content = (RelativeLayout) rootView;

      return new FragmentMineBinding((RelativeLayout) rootView, browseGridDock, content);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
