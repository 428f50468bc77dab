/*
 * Binds adapter_grid_placeholder, a ConstraintLayout containing one required MaterialCardView with
 * id itemCardView. Both inflate overloads end in bind, which returns a binding only if that card
 * is found below the root and throws otherwise.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.google.android.material.card.MaterialCardView;

public final class AdapterGridPlaceholderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView itemCardView;

  private AdapterGridPlaceholderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView itemCardView) {
    this.rootView = rootView;
    this.itemCardView = itemCardView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterGridPlaceholderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterGridPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_grid_placeholder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterGridPlaceholderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id.itemCardView is also looked up by AdapterItemFilmGridBinding; each search stays
      // within the root it is given, so the two layouts resolve their own cards.
      id = R.id.itemCardView;
      MaterialCardView itemCardView = ViewBindings.findChildViewById(rootView, id);
      if (itemCardView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed, since getRoot declares that
      // type.
      return new AdapterGridPlaceholderBinding((ConstraintLayout) rootView, itemCardView);
    }
    // With a single lookup, id here can only be R.id.itemCardView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
