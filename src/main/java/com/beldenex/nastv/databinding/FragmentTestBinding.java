/*
 * Binds the fragment_test layout: a LinearLayout root holding seven buttons and an output text
 * view. inflate builds the tree and calls bind, which looks up the eight children one by one in
 * declaration order and wraps them in an immutable holder; the buttons and output are public final
 * fields, while the root is reached only through getRoot.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

public final class FragmentTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFile;

  @NonNull
  public final Button btnFiles;

  @NonNull
  public final Button btnHistory;

  @NonNull
  public final Button btnNet;

  @NonNull
  public final Button btnOauth;

  @NonNull
  public final Button btnServer;

  @NonNull
  public final Button btnUser;

  @NonNull
  public final TextView output;

  private FragmentTestBinding(@NonNull LinearLayout rootView, @NonNull Button btnFile,
      @NonNull Button btnFiles, @NonNull Button btnHistory, @NonNull Button btnNet,
      @NonNull Button btnOauth, @NonNull Button btnServer, @NonNull Button btnUser,
      @NonNull TextView output) {
    this.rootView = rootView;
    this.btnFile = btnFile;
    this.btnFiles = btnFiles;
    this.btnHistory = btnHistory;
    this.btnNet = btnNet;
    this.btnOauth = btnOauth;
    this.btnServer = btnServer;
    this.btnUser = btnUser;
    this.output = output;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is told not to attach so it returns the layout root itself rather than the parent;
    // that root is what bind expects, and addView attaches it afterwards when asked.
    View root = inflater.inflate(R.layout.fragment_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTestBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // All eight checks share one exit: the first null breaks out with id holding that view's id,
    // so a layout lacking both btnNet and output reports only btnNet.
    missingId: {
      id = R.id.btnFile;
      Button btnFile = ViewBindings.findChildViewById(rootView, id);
      if (btnFile == null) {
        break missingId;
      }

      id = R.id.btnFiles;
      Button btnFiles = ViewBindings.findChildViewById(rootView, id);
      if (btnFiles == null) {
        break missingId;
      }

      id = R.id.btnHistory;
      Button btnHistory = ViewBindings.findChildViewById(rootView, id);
      if (btnHistory == null) {
        break missingId;
      }

      id = R.id.btnNet;
      Button btnNet = ViewBindings.findChildViewById(rootView, id);
      if (btnNet == null) {
        break missingId;
      }

      id = R.id.btnOauth;
      Button btnOauth = ViewBindings.findChildViewById(rootView, id);
      if (btnOauth == null) {
        break missingId;
      }

      id = R.id.btnServer;
      Button btnServer = ViewBindings.findChildViewById(rootView, id);
      if (btnServer == null) {
        break missingId;
      }

      id = R.id.btnUser;
      Button btnUser = ViewBindings.findChildViewById(rootView, id);
      if (btnUser == null) {
        break missingId;
      }

      id = R.id.output;
      TextView output = ViewBindings.findChildViewById(rootView, id);
      if (output == null) {
        break missingId;
      }

      // Every lookup succeeded by this point; the LinearLayout cast matches the type getRoot
      // returns.
      return new FragmentTestBinding((LinearLayout) rootView, btnFile, btnFiles, btnHistory, btnNet,
          btnOauth, btnServer, btnUser, output);
    }
    // The numeric id is converted back to its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
