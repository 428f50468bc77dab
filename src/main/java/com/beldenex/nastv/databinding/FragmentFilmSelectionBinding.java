/*
 * Gives typed access to the views of the fragment_film_selection layout: a RelativeLayout root
 * plus four required descendants. inflate builds the tree and passes its root to bind, which finds
 * each view by id. bind stops at the first missing view and reports it by resource name; otherwise
 * it returns an instance whose final fields stay tied to that tree.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentFilmSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView desc;

  @NonNull
  public final DpadRecyclerView series;

  @NonNull
  public final TextView title;

  private FragmentFilmSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView background, @NonNull TextView desc, @NonNull DpadRecyclerView series,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.desc = desc;
    this.series = series;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here. attachToRoot is false so the root, not the
    // parent, comes back for bind. addView below runs only when asked and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_film_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmSelectionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.series;
      // The cast to DpadRecyclerView happens on assignment, so an id bound to another widget class
      // throws ClassCastException instead of taking the null branch.
      DpadRecyclerView series = ViewBindings.findChildViewById(rootView, id);
      if (series == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentFilmSelectionBinding((RelativeLayout) rootView, background, desc, series,
          title);
    }
    // After a break, id still holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
