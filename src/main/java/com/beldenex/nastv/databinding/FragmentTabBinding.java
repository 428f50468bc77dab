/*
 * Binds the fragment_tab layout, whose RelativeLayout root also serves as the background field, to
 * a tab list, a menu list, the menu container and a pager. inflate builds the tree and passes the
 * root to bind; bind resolves four children in a fixed order and returns a holder whose fields
 * never change. The tab list, menu list and pager are three different widget types, each taken
 * from its declared variable type.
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
import com.beldenex.nastv.widget.TvViewPager;
import com.owen.tvrecyclerview.widget.TvRecyclerView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentTabBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout background;

  @NonNull
  public final DpadRecyclerView menu;

  @NonNull
  public final RelativeLayout menuLayout;

  @NonNull
  public final TvRecyclerView tabLayout;

  @NonNull
  public final TvViewPager viewPager;

  private FragmentTabBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout background,
      @NonNull DpadRecyclerView menu, @NonNull RelativeLayout menuLayout,
      @NonNull TvRecyclerView tabLayout, @NonNull TvViewPager viewPager) {
    this.rootView = rootView;
    this.background = background;
    this.menu = menu;
    this.menuLayout = menuLayout;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // background is the root view, so it is set before any lookup and can never be the reported
      // missing view; id is first assigned only at the menu step, which still precedes every
      // break.
      RelativeLayout background = (RelativeLayout) rootView;

      id = R.id.menu;
      DpadRecyclerView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menu_layout;
      RelativeLayout menuLayout = ViewBindings.findChildViewById(rootView, id);
      if (menuLayout == null) {
        break missingId;
      }

      // A view with this id whose class is not TvRecyclerView throws ClassCastException at this
      // assignment instead of leading to the missing-view message.
      id = R.id.tabLayout;
      TvRecyclerView tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.view_pager;
      TvViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentTabBinding((RelativeLayout) rootView, background, menu, menuLayout,
          tabLayout, viewPager);
    }
    // Only runs after a break, so id is whichever of the four lookups came back null first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
