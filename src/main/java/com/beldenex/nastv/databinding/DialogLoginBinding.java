/*
 * Typed view access for dialog_login, whose LinearLayout root holds back, recycler_view, progress
 * and tip. bind checks them in that order and throws with the first missing id, and the inflate
 * overloads create the tree and pass it to bind.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

/**
 * Binds R.layout.dialog_login.
 */
public final class DialogLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View back;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final View progress;

  @NonNull
  public final View tip;

  private DialogLoginBinding(@NonNull LinearLayout rootView, @NonNull View back, @NonNull RecyclerView recyclerView, @NonNull View progress, @NonNull View tip) {
    this.rootView = rootView;
    this.back = back;
    this.recyclerView = recyclerView;
    this.progress = progress;
    this.tip = tip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    // A caller passing attachToParent as true with a null parent gets an exception here, after
    // inflation has already run.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; after a break it is the one reported.
    int id;
    missingId: {
      id = R.id.back;
      View back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // Only recyclerView is typed as RecyclerView; back, progress and tip are kept as plain View,
      // so any view class satisfies them.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.progress;
      View progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.tip;
      View tip = ViewBindings.findChildViewById(rootView, id);
      if (tip == null) {
        break missingId;
      }

      // Reaching this return means all four lookups succeeded, but the root still has to be a
      // LinearLayout for the cast.
      return new DialogLoginBinding((LinearLayout) rootView, back, recyclerView, progress, tip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
