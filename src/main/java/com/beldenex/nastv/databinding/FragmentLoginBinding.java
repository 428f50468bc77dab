/*
 * Gives typed access to the views of the fragment_login layout: Material TextInputEditText fields,
 * a CheckBox, a MaterialCardView, images, text views and layout containers. The inflate overloads
 * inflate the layout and pass its root to bind. bind looks up sixteen required descendants by id
 * in declaration order and stops with a NullPointerException naming the first one absent. The
 * RelativeLayout root is held twice, as rootView behind getRoot and as the public content field.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances exist only through bind, so holding one means all sixteen child lookups succeeded
 * against one tree.
 */
public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout agree;

  @NonNull
  public final LinearLayout btnCode;

  @NonNull
  public final LinearLayout btnLogin;

  @NonNull
  public final LinearLayout btnScan;

  @NonNull
  public final CheckBox checkbox;

  /**
   * Not a child view: bind sets it to the root itself, so content is the same object getRoot
   * returns.
   */
  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextInputEditText etIp;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final TextInputEditText etUsername;

  @NonNull
  public final ImageView imgCode;

  @NonNull
  public final LinearLayout internal;

  @NonNull
  public final MaterialCardView itemCardView;

  @NonNull
  public final LinearLayout layoutPwd;

  @NonNull
  public final LinearLayout layoutQrCode;

  @NonNull
  public final TextView privacy;

  @NonNull
  public final TextView protocol;

  @NonNull
  public final TextView txtError;

  /**
   * Private. The argument order mirrors the field order, and bind supplies the arguments in that
   * order once every check has passed.
   */
  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout agree,
      @NonNull LinearLayout btnCode, @NonNull LinearLayout btnLogin, @NonNull LinearLayout btnScan,
      @NonNull CheckBox checkbox, @NonNull RelativeLayout content, @NonNull TextInputEditText etIp,
      @NonNull TextInputEditText etPassword, @NonNull TextInputEditText etUsername,
      @NonNull ImageView imgCode, @NonNull LinearLayout internal,
      @NonNull MaterialCardView itemCardView, @NonNull LinearLayout layoutPwd,
      @NonNull LinearLayout layoutQrCode, @NonNull TextView privacy, @NonNull TextView protocol,
      @NonNull TextView txtError) {
    this.rootView = rootView;
    this.agree = agree;
    this.btnCode = btnCode;
    this.btnLogin = btnLogin;
    this.btnScan = btnScan;
    this.checkbox = checkbox;
    this.content = content;
    this.etIp = etIp;
    this.etPassword = etPassword;
    this.etUsername = etUsername;
    this.imgCode = imgCode;
    this.internal = internal;
    this.itemCardView = itemCardView;
    this.layoutPwd = layoutPwd;
    this.layoutQrCode = layoutQrCode;
    this.privacy = privacy;
    this.protocol = protocol;
    this.txtError = txtError;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no container, so the root element's layout_ attributes are not
    // resolved against a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that the root, not the parent, is returned for bind; the
    // parent still shapes the root's layout parameters.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which therefore needs a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its id, so breaking out leaves id naming the first missing view.
    // The order below fixes which id is reported when several are absent: if both checkbox and
    // txt_error are missing, checkbox is named.
    missingId: {
      id = R.id.agree;
      LinearLayout agree = ViewBindings.findChildViewById(rootView, id);
      if (agree == null) {
        break missingId;
      }

      id = R.id.btn_code;
      LinearLayout btnCode = ViewBindings.findChildViewById(rootView, id);
      if (btnCode == null) {
        break missingId;
      }

      id = R.id.btn_login;
      LinearLayout btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_scan;
      LinearLayout btnScan = ViewBindings.findChildViewById(rootView, id);
      if (btnScan == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // The content id is on the root, which findChildViewById does not examine, so the root is
      // cast directly. This cast and the one in the constructor call throw ClassCastException if
      // the root is not a RelativeLayout.
      RelativeLayout content = (RelativeLayout) rootView;

      id = R.id.et_ip;
      // The returned view is cast to TextInputEditText on assignment, so a plain EditText under
      // this id would throw ClassCastException rather than fall into the null check.
      TextInputEditText etIp = ViewBindings.findChildViewById(rootView, id);
      if (etIp == null) {
        break missingId;
      }

      id = R.id.et_password;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.et_username;
      TextInputEditText etUsername = ViewBindings.findChildViewById(rootView, id);
      if (etUsername == null) {
        break missingId;
      }

      id = R.id.img_code;
      ImageView imgCode = ViewBindings.findChildViewById(rootView, id);
      if (imgCode == null) {
        break missingId;
      }

      id = R.id.internal;
      LinearLayout internal = ViewBindings.findChildViewById(rootView, id);
      if (internal == null) {
        break missingId;
      }

      id = R.id.itemCardView;
      MaterialCardView itemCardView = ViewBindings.findChildViewById(rootView, id);
      if (itemCardView == null) {
        break missingId;
      }

      id = R.id.layout_pwd;
      LinearLayout layoutPwd = ViewBindings.findChildViewById(rootView, id);
      if (layoutPwd == null) {
        break missingId;
      }

      id = R.id.layout_qr_code;
      LinearLayout layoutQrCode = ViewBindings.findChildViewById(rootView, id);
      if (layoutQrCode == null) {
        break missingId;
      }

      id = R.id.privacy;
      TextView privacy = ViewBindings.findChildViewById(rootView, id);
      if (privacy == null) {
        break missingId;
      }

      id = R.id.protocol;
      TextView protocol = ViewBindings.findChildViewById(rootView, id);
      if (protocol == null) {
        break missingId;
      }

      id = R.id.txt_error;
      TextView txtError = ViewBindings.findChildViewById(rootView, id);
      if (txtError == null) {
        break missingId;
      }

      return new FragmentLoginBinding((RelativeLayout) rootView, agree, btnCode, btnLogin, btnScan,
          checkbox, content, etIp, etPassword, etUsername, imgCode, internal, itemCardView,
          layoutPwd, layoutQrCode, privacy, protocol, txtError);
    }
    // Only the break path reaches here; getResourceName gives the missing id in package:id/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
