/*
 * Turns the item_scrape layout into typed view references. Either inflate overload builds the view
 * tree and hands it to bind, and bind is the only caller of the private constructor. bind looks up
 * five required children by id, so every binding holds non-null more, path, progressbar, status
 * and title views beside its RelativeLayout root. A layout lacking any of them fails at once.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

public final class ItemScrapeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView more;

  @NonNull
  public final TextView path;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView title;

  private ItemScrapeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView more,
      @NonNull TextView path, @NonNull ProgressBar progressbar, @NonNull TextView status,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.more = more;
    this.path = path;
    this.progressbar = progressbar;
    this.status = status;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScrapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScrapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching lets the parent supply layout parameters.
    // Attaching, when asked for, is done by the addView call below, which throws if attachToParent
    // is true and parent is null.
    View root = inflater.inflate(R.layout.item_scrape, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScrapeBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id naming the first missing view. If
    // path is absent, the error reports path even when later views are absent too.
    missingId: {
      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.progressbar;
      ProgressBar progressbar = ViewBindings.findChildViewById(rootView, id);
      if (progressbar == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other type fails here with a ClassCastException.
      return new ItemScrapeBinding((RelativeLayout) rootView, more, path, progressbar, status,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
