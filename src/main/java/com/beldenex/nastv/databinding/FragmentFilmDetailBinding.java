/*
 * Gives typed access to the views of the fragment_film_detail layout so callers need not look each
 * one up by id. Either inflate overload inflates the layout and passes the resulting root to bind.
 * bind searches the root's descendants for twenty-two required ids and builds the object only when
 * all are present. A caller that already has an inflated tree can call bind directly. The
 * references are final and set once, so an instance stays tied to that one tree, and getRoot
 * returns the RelativeLayout the tree starts at.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

public final class FragmentFilmDetailBinding implements ViewBinding {
  /**
   * Private and read through getRoot; it is the very View handed to bind, narrowed to
   * RelativeLayout by the cast there.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This and every public view field below is assigned once from bind's lookup under the matching
   * R.id entry. bind never constructs the object with any of them missing, so none is null.
   */
  @NonNull
  public final TextView actor;

  @NonNull
  public final ImageView background;

  @NonNull
  public final TextView btnTextPlay;

  @NonNull
  public final TextView desc;

  @NonNull
  public final LinearLayout descMore;

  @NonNull
  public final LinearLayout detail;

  @NonNull
  public final TextView director;

  @NonNull
  public final LinearLayout favorite;

  @NonNull
  public final ImageView image;

  @NonNull
  public final ImageView imgFavorite;

  @NonNull
  public final ConstraintLayout layoutDesc;

  @NonNull
  public final LinearLayout play;

  @NonNull
  public final TextView playCount;

  @NonNull
  public final TextView rate;

  @NonNull
  public final TextView rateLabel;

  @NonNull
  public final DpadRecyclerView recommendGridDock;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final LinearLayout select;

  @NonNull
  public final LinearLayout tags;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView txtFavorite;

  @NonNull
  public final TextView year;

  /**
   * Private so instances come only from bind, which checks every view before passing it in; the
   * constructor only stores each argument in its field.
   */
  private FragmentFilmDetailBinding(@NonNull RelativeLayout rootView, @NonNull TextView actor,
      @NonNull ImageView background, @NonNull TextView btnTextPlay, @NonNull TextView desc,
      @NonNull LinearLayout descMore, @NonNull LinearLayout detail, @NonNull TextView director,
      @NonNull LinearLayout favorite, @NonNull ImageView image, @NonNull ImageView imgFavorite,
      @NonNull ConstraintLayout layoutDesc, @NonNull LinearLayout play,
      @NonNull TextView playCount, @NonNull TextView rate, @NonNull TextView rateLabel,
      @NonNull DpadRecyclerView recommendGridDock, @NonNull ScrollView scrollView,
      @NonNull LinearLayout select, @NonNull LinearLayout tags, @NonNull TextView title,
      @NonNull TextView txtFavorite, @NonNull TextView year) {
    this.rootView = rootView;
    this.actor = actor;
    this.background = background;
    this.btnTextPlay = btnTextPlay;
    this.desc = desc;
    this.descMore = descMore;
    this.detail = detail;
    this.director = director;
    this.favorite = favorite;
    this.image = image;
    this.imgFavorite = imgFavorite;
    this.layoutDesc = layoutDesc;
    this.play = play;
    this.playCount = playCount;
    this.rate = rate;
    this.rateLabel = rateLabel;
    this.recommendGridDock = recommendGridDock;
    this.scrollView = scrollView;
    this.select = select;
    this.tags = tags;
    this.title = title;
    this.txtFavorite = txtFavorite;
    this.year = year;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the same root for the life of the binding; adding it to a container is the caller's
    // job unless inflate was asked to attach.
    return rootView;
  }

  @NonNull
  public static FragmentFilmDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root element's layout_ attributes are not
    // applied against any container and the returned tree stays detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout parameters from it. attachToRoot
    // stays false so the call returns the root itself rather than the parent, which is what bind
    // needs; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_film_detail, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a break out of this labeled block leaves id naming the view
    // that was not found. Lookups run in field order and stop at the first miss, so only one id is
    // reported even if several views are absent.
    missingId: {
      id = R.id.actor;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // The result is cast to the declared type on assignment, so an id that belongs to a
      // different widget class throws ClassCastException here instead of taking the null branch.
      TextView actor = ViewBindings.findChildViewById(rootView, id);
      if (actor == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      id = R.id.btn_text_play;
      TextView btnTextPlay = ViewBindings.findChildViewById(rootView, id);
      if (btnTextPlay == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.desc_more;
      LinearLayout descMore = ViewBindings.findChildViewById(rootView, id);
      if (descMore == null) {
        break missingId;
      }

      id = R.id.detail;
      LinearLayout detail = ViewBindings.findChildViewById(rootView, id);
      if (detail == null) {
        break missingId;
      }

      id = R.id.director;
      TextView director = ViewBindings.findChildViewById(rootView, id);
      if (director == null) {
        break missingId;
      }

      id = R.id.favorite;
      LinearLayout favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.img_favorite;
      ImageView imgFavorite = ViewBindings.findChildViewById(rootView, id);
      if (imgFavorite == null) {
        break missingId;
      }

      id = R.id.layout_desc;
      ConstraintLayout layoutDesc = ViewBindings.findChildViewById(rootView, id);
      if (layoutDesc == null) {
        break missingId;
      }

      id = R.id.play;
      LinearLayout play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.playCount;
      TextView playCount = ViewBindings.findChildViewById(rootView, id);
      if (playCount == null) {
        break missingId;
      }

      id = R.id.rate;
      TextView rate = ViewBindings.findChildViewById(rootView, id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rate_label;
      TextView rateLabel = ViewBindings.findChildViewById(rootView, id);
      if (rateLabel == null) {
        break missingId;
      }

      id = R.id.recommend_grid_dock;
      DpadRecyclerView recommendGridDock = ViewBindings.findChildViewById(rootView, id);
      if (recommendGridDock == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.select;
      LinearLayout select = ViewBindings.findChildViewById(rootView, id);
      if (select == null) {
        break missingId;
      }

      id = R.id.tags;
      LinearLayout tags = ViewBindings.findChildViewById(rootView, id);
      if (tags == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.txt_favorite;
      TextView txtFavorite = ViewBindings.findChildViewById(rootView, id);
      if (txtFavorite == null) {
        break missingId;
      }

      id = R.id.year;
      TextView year = ViewBindings.findChildViewById(rootView, id);
      if (year == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the
      // layout's top element is not a RelativeLayout.
      return new FragmentFilmDetailBinding((RelativeLayout) rootView, actor, background,
          btnTextPlay, desc, descMore, detail, director, favorite, image, imgFavorite, layoutDesc,
          play, playCount, rate, rateLabel, recommendGridDock, scrollView, select, tags, title,
          txtFavorite, year);
    }
    // Only the break path gets here; getResourceName turns the numeric id into package:id/name
    // form, so an absent year view gives a message ending in com.beldenex.nastv:id/year.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
