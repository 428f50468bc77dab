/*
 * Binds the fragment_disconnect layout: inflate turns the resource into a view tree, and bind
 * looks up four child views by id. If a lookup fails, bind reports the resource name of the first
 * missing view. The root FrameLayout is exposed twice, through getRoot and through the public
 * rootLayout field, because it is taken from the root rather than found as a child.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

public final class FragmentDisconnectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final LinearLayout btnRetry;

  @NonNull
  public final ImageView model;

  @NonNull
  public final TextView phone;

  /**
   * Refers to the same object as rootView, so callers can reach the root through a public field.
   */
  @NonNull
  public final FrameLayout rootLayout;

  private FragmentDisconnectBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout btnLogin,
      @NonNull LinearLayout btnRetry, @NonNull ImageView model, @NonNull TextView phone,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRetry = btnRetry;
    this.model = model;
    this.phone = phone;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDisconnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDisconnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_disconnect, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDisconnectBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it in the exception.
    int id;
    // Checks btn_login, btn_retry, model and phone in that order. If more than one is missing,
    // only the first is named; for example, a layout missing both model and phone reports model.
    missingId: {
      id = R.id.btn_login;
      LinearLayout btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      LinearLayout btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.model;
      ImageView model = ViewBindings.findChildViewById(rootView, id);
      if (model == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      // Taken from the root by cast rather than looked up, so it can never be the missing view. A
      // root that is not a FrameLayout throws ClassCastException here, after all four lookups have
      // passed.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new FragmentDisconnectBinding((FrameLayout) rootView, btnLogin, btnRetry, model, phone,
          rootLayout);
    }
    // Turns the numeric id into its qualified resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
