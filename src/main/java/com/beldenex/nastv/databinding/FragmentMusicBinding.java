/*
 * Binds the fragment_music layout: inflate creates the view tree and passes its root to bind,
 * which fetches seven required children by id in a fixed order and packs them with the
 * RelativeLayout root into an immutable holder. Callers either call inflate, which may attach the
 * root to a parent, or call bind on a view already inflated from this layout; both paths end in
 * the same lookups and fail the same way when a view is absent.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentMusicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ImageView cd;

  @NonNull
  public final LinearLayout cover;

  @NonNull
  public final TextView currentTime;

  @NonNull
  public final DpadRecyclerView recommendGridDock;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView title;

  private FragmentMusicBinding(@NonNull RelativeLayout rootView, @NonNull ImageView background,
      @NonNull ImageView cd, @NonNull LinearLayout cover, @NonNull TextView currentTime,
      @NonNull DpadRecyclerView recommendGridDock, @NonNull TextView time, @NonNull TextView title) {
    this.rootView = rootView;
    this.background = background;
    this.cd = cd;
    this.cover = cover;
    this.currentTime = currentTime;
    this.recommendGridDock = recommendGridDock;
    this.time = time;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is forced to false here so the root takes layout params from parent without
    // being added; the explicit addView below does the attaching, which means attachToParent true
    // with a null parent ends in a NullPointerException.
    View root = inflater.inflate(R.layout.fragment_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMusicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step writes id before its lookup, so breaking out of the labeled block leaves id naming
    // the first absent view; with cd missing, id stays R.id.cd and the later lookups never run.
    missingId: {
      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.cd;
      ImageView cd = ViewBindings.findChildViewById(rootView, id);
      if (cd == null) {
        break missingId;
      }

      id = R.id.cover;
      LinearLayout cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.current_time;
      TextView currentTime = ViewBindings.findChildViewById(rootView, id);
      if (currentTime == null) {
        break missingId;
      }

      id = R.id.recommend_grid_dock;
      DpadRecyclerView recommendGridDock = ViewBindings.findChildViewById(rootView, id);
      if (recommendGridDock == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root cast throws ClassCastException if
      // the layout's top element is not a RelativeLayout.
      return new FragmentMusicBinding((RelativeLayout) rootView, background, cd, cover,
          currentTime, recommendGridDock, time, title);
    }
    // The message carries the full resource name in package:type/entry form, for example
    // "com.beldenex.nastv:id/cd".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
