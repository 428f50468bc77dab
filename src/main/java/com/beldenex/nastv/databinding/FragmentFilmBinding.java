/*
 * Binds the fragment_film layout, the largest of these bindings. inflate builds the tree from the
 * resource and passes the root to bind. bind checks thirty-three child views by id, one after
 * another, and then passes all of them with the FrameLayout root to the private constructor. Most
 * of the views fall into repeated groups of three: a LinearLayout, a DpadRecyclerView and a
 * TextView, for favorite, quality, recent, recommend and typed. The watched group adds a fourth
 * view, watchedNoData. If any lookup fails, the whole bind fails, and the exception reports the
 * first missing id in field order.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;
import com.beldenex.nastv.widget.ObservableScrollView;
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

/**
 * Built only through bind, since the constructor is private. Every public field is therefore a
 * non-null view taken from the same inflated tree.
 */
public final class FragmentFilmBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, typed as FrameLayout so callers need no cast.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * add, addScrapeButton, addTv, help, helpButton, helpTv, refresh, refreshButton, refreshTv and
   * view use the same R.id values that FilmGridHeaderBinding binds, with the same field names and
   * types.
   */
  @NonNull
  public final ImageView add;

  @NonNull
  public final LinearLayout addScrapeButton;

  @NonNull
  public final TextView addTv;

  @NonNull
  public final LinearLayout errorFrame;

  /**
   * First of the three-view groups. The container is a LinearLayout, followed by its
   * DpadRecyclerView and its title TextView. The quality, recent, recommend and typed groups below
   * follow the same pattern.
   */
  @NonNull
  public final LinearLayout favorite;

  @NonNull
  public final DpadRecyclerView favoriteRecyclerView;

  @NonNull
  public final TextView favoriteTitle;

  @NonNull
  public final ImageView help;

  @NonNull
  public final LinearLayout helpButton;

  @NonNull
  public final TextView helpTv;

  @NonNull
  public final RelativeLayout noData;

  @NonNull
  public final LinearLayout quality;

  @NonNull
  public final DpadRecyclerView qualityRecyclerView;

  @NonNull
  public final TextView qualityTitle;

  @NonNull
  public final LinearLayout recent;

  @NonNull
  public final DpadRecyclerView recentRecyclerView;

  @NonNull
  public final TextView recentTitle;

  @NonNull
  public final LinearLayout recommend;

  @NonNull
  public final DpadRecyclerView recommendRecyclerView;

  @NonNull
  public final TextView recommendTitle;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final LinearLayout refreshButton;

  /**
   * Has its own id, separate from refreshButton. Both are required, so a layout that leaves out
   * either one makes bind throw.
   */
  @NonNull
  public final LinearLayout refreshButton2;

  @NonNull
  public final TextView refreshTv;

  /**
   * Declared as the ObservableScrollView widget type. A view under this id that is not that class
   * fails with ClassCastException when assigned, not with the missing-id exception.
   */
  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final LinearLayout typed;

  @NonNull
  public final DpadRecyclerView typedRecyclerView;

  @NonNull
  public final TextView typedTitle;

  /**
   * Declared as a plain View, so the lookup for this id accepts a view of any class.
   */
  @NonNull
  public final View view;

  /**
   * The watched group has an extra TextView, watchedNoData, so it has four required views where
   * the other groups have three.
   */
  @NonNull
  public final LinearLayout watched;

  @NonNull
  public final TextView watchedNoData;

  @NonNull
  public final DpadRecyclerView watchedRecyclerView;

  @NonNull
  public final TextView watchedTitle;

  /**
   * Takes thirty-four positional arguments, many of the same type; there are eleven TextViews and
   * six DpadRecyclerViews. Swapping two arguments of one type would still compile but bind a field
   * to the wrong view, so bind's call must keep exactly this order.
   */
  private FragmentFilmBinding(@NonNull FrameLayout rootView, @NonNull ImageView add,
      @NonNull LinearLayout addScrapeButton, @NonNull TextView addTv,
      @NonNull LinearLayout errorFrame, @NonNull LinearLayout favorite,
      @NonNull DpadRecyclerView favoriteRecyclerView, @NonNull TextView favoriteTitle,
      @NonNull ImageView help, @NonNull LinearLayout helpButton, @NonNull TextView helpTv,
      @NonNull RelativeLayout noData, @NonNull LinearLayout quality,
      @NonNull DpadRecyclerView qualityRecyclerView, @NonNull TextView qualityTitle,
      @NonNull LinearLayout recent, @NonNull DpadRecyclerView recentRecyclerView,
      @NonNull TextView recentTitle, @NonNull LinearLayout recommend,
      @NonNull DpadRecyclerView recommendRecyclerView, @NonNull TextView recommendTitle,
      @NonNull ImageView refresh, @NonNull LinearLayout refreshButton,
      @NonNull LinearLayout refreshButton2, @NonNull TextView refreshTv,
      @NonNull ObservableScrollView scrollView, @NonNull LinearLayout typed,
      @NonNull DpadRecyclerView typedRecyclerView, @NonNull TextView typedTitle, @NonNull View view,
      @NonNull LinearLayout watched, @NonNull TextView watchedNoData,
      @NonNull DpadRecyclerView watchedRecyclerView, @NonNull TextView watchedTitle) {
    this.rootView = rootView;
    this.add = add;
    this.addScrapeButton = addScrapeButton;
    this.addTv = addTv;
    this.errorFrame = errorFrame;
    this.favorite = favorite;
    this.favoriteRecyclerView = favoriteRecyclerView;
    this.favoriteTitle = favoriteTitle;
    this.help = help;
    this.helpButton = helpButton;
    this.helpTv = helpTv;
    this.noData = noData;
    this.quality = quality;
    this.qualityRecyclerView = qualityRecyclerView;
    this.qualityTitle = qualityTitle;
    this.recent = recent;
    this.recentRecyclerView = recentRecyclerView;
    this.recentTitle = recentTitle;
    this.recommend = recommend;
    this.recommendRecyclerView = recommendRecyclerView;
    this.recommendTitle = recommendTitle;
    this.refresh = refresh;
    this.refreshButton = refreshButton;
    this.refreshButton2 = refreshButton2;
    this.refreshTv = refreshTv;
    this.scrollView = scrollView;
    this.typed = typed;
    this.typedRecyclerView = typedRecyclerView;
    this.typedTitle = typedTitle;
    this.view = view;
    this.watched = watched;
    this.watchedNoData = watchedNoData;
    this.watchedRecyclerView = watchedRecyclerView;
    this.watchedTitle = watchedTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFilmBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates the tree without a parent, so the caller is left to attach it, for example as a
    // fragment's returned view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFilmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's root; the parent, when given, only supplies
    // layout parameters.
    View root = inflater.inflate(R.layout.fragment_film, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFilmBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it in the exception.
    int id;
    // The thirty-three lookups follow field order and stop at the first missing view. For example,
    // if both help and watched were missing, the message would name help, and watched would never
    // be checked.
    missingId: {
      id = R.id.add;
      ImageView add = ViewBindings.findChildViewById(rootView, id);
      if (add == null) {
        break missingId;
      }

      id = R.id.addScrapeButton;
      LinearLayout addScrapeButton = ViewBindings.findChildViewById(rootView, id);
      if (addScrapeButton == null) {
        break missingId;
      }

      id = R.id.addTv;
      TextView addTv = ViewBindings.findChildViewById(rootView, id);
      if (addTv == null) {
        break missingId;
      }

      id = R.id.error_frame;
      LinearLayout errorFrame = ViewBindings.findChildViewById(rootView, id);
      if (errorFrame == null) {
        break missingId;
      }

      id = R.id.favorite;
      LinearLayout favorite = ViewBindings.findChildViewById(rootView, id);
      if (favorite == null) {
        break missingId;
      }

      // From here the lookups for each group run container, list, title, so a group with several
      // missing views reports its container first.
      id = R.id.favorite_recycler_view;
      DpadRecyclerView favoriteRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (favoriteRecyclerView == null) {
        break missingId;
      }

      id = R.id.favorite_title;
      TextView favoriteTitle = ViewBindings.findChildViewById(rootView, id);
      if (favoriteTitle == null) {
        break missingId;
      }

      id = R.id.help;
      ImageView help = ViewBindings.findChildViewById(rootView, id);
      if (help == null) {
        break missingId;
      }

      id = R.id.helpButton;
      LinearLayout helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      id = R.id.helpTv;
      TextView helpTv = ViewBindings.findChildViewById(rootView, id);
      if (helpTv == null) {
        break missingId;
      }

      id = R.id.no_data;
      RelativeLayout noData = ViewBindings.findChildViewById(rootView, id);
      if (noData == null) {
        break missingId;
      }

      id = R.id.quality;
      LinearLayout quality = ViewBindings.findChildViewById(rootView, id);
      if (quality == null) {
        break missingId;
      }

      id = R.id.quality_recycler_view;
      DpadRecyclerView qualityRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (qualityRecyclerView == null) {
        break missingId;
      }

      id = R.id.quality_title;
      TextView qualityTitle = ViewBindings.findChildViewById(rootView, id);
      if (qualityTitle == null) {
        break missingId;
      }

      id = R.id.recent;
      LinearLayout recent = ViewBindings.findChildViewById(rootView, id);
      if (recent == null) {
        break missingId;
      }

      id = R.id.recent_recycler_view;
      DpadRecyclerView recentRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recentRecyclerView == null) {
        break missingId;
      }

      id = R.id.recent_title;
      TextView recentTitle = ViewBindings.findChildViewById(rootView, id);
      if (recentTitle == null) {
        break missingId;
      }

      id = R.id.recommend;
      LinearLayout recommend = ViewBindings.findChildViewById(rootView, id);
      if (recommend == null) {
        break missingId;
      }

      id = R.id.recommend_recycler_view;
      DpadRecyclerView recommendRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recommendRecyclerView == null) {
        break missingId;
      }

      id = R.id.recommend_title;
      TextView recommendTitle = ViewBindings.findChildViewById(rootView, id);
      if (recommendTitle == null) {
        break missingId;
      }

      id = R.id.refresh;
      ImageView refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.refreshButton;
      LinearLayout refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      // Checked separately from refreshButton; finding one of the two does not satisfy the other.
      id = R.id.refreshButton2;
      LinearLayout refreshButton2 = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton2 == null) {
        break missingId;
      }

      id = R.id.refreshTv;
      TextView refreshTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshTv == null) {
        break missingId;
      }

      // The generic lookup returns the view cast to ObservableScrollView on assignment. That is
      // why a class mismatch under this id shows up as a ClassCastException rather than a null
      // result.
      id = R.id.scrollView;
      ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.typed;
      LinearLayout typed = ViewBindings.findChildViewById(rootView, id);
      if (typed == null) {
        break missingId;
      }

      id = R.id.typed_recycler_view;
      DpadRecyclerView typedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (typedRecyclerView == null) {
        break missingId;
      }

      id = R.id.typed_title;
      TextView typedTitle = ViewBindings.findChildViewById(rootView, id);
      if (typedTitle == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.watched;
      LinearLayout watched = ViewBindings.findChildViewById(rootView, id);
      if (watched == null) {
        break missingId;
      }

      // The watched group checks watched_no_data between its container and its list, so that view
      // is reported before the list if both are missing.
      id = R.id.watched_no_data;
      TextView watchedNoData = ViewBindings.findChildViewById(rootView, id);
      if (watchedNoData == null) {
        break missingId;
      }

      id = R.id.watched_recycler_view;
      DpadRecyclerView watchedRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (watchedRecyclerView == null) {
        break missingId;
      }

      id = R.id.watched_title;
      TextView watchedTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchedTitle == null) {
        break missingId;
      }

      // The cast needs a FrameLayout root, and it runs only after all lookups succeed. A wrong
      // root type therefore shows up as ClassCastException rather than a missing id.
      return new FragmentFilmBinding((FrameLayout) rootView, add, addScrapeButton, addTv,
          errorFrame, favorite, favoriteRecyclerView, favoriteTitle, help, helpButton, helpTv,
          noData, quality, qualityRecyclerView, qualityTitle, recent, recentRecyclerView,
          recentTitle, recommend, recommendRecyclerView, recommendTitle, refresh, refreshButton,
          refreshButton2, refreshTv, scrollView, typed, typedRecyclerView, typedTitle, view, watched,
          watchedNoData, watchedRecyclerView, watchedTitle);
    }
    // Turns the numeric id into its qualified resource name, so the message names the view rather
    // than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never gets a partly filled binding; every field is set or none
    // is.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
