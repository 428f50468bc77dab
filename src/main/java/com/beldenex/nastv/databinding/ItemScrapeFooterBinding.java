/*
 * Binds the item_scrape_footer layout, whose LinearLayout root is exposed both as the root and as
 * layoutFooter, plus one required child, more. Both inflate overloads pass the inflated tree to
 * bind, the only place a binding is created.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

public final class ItemScrapeFooterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutFooter;

  @NonNull
  public final ImageView more;

  private ItemScrapeFooterBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutFooter, @NonNull ImageView more) {
    this.rootView = rootView;
    this.layoutFooter = layoutFooter;
    this.more = more;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScrapeFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScrapeFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_scrape_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScrapeFooterBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException before the missing-view check. layoutFooter and rootView are then the
    // same object.
    LinearLayout layoutFooter = (LinearLayout) rootView;
    int id;
    missingId: {
      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      return new ItemScrapeFooterBinding((LinearLayout) rootView, layoutFooter, more);
    }
    // Reached only when more is absent; the resource name of that id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
