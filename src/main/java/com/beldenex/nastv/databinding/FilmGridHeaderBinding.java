/*
 * Binds the film_grid_header layout so callers can reach its child views without looking them up
 * by hand. inflate builds the view tree from that layout resource, optionally adds it to a parent,
 * and passes the root to bind. bind finds ten child views by id, checking each in turn, and hands
 * them with the root to the private constructor. A caller can also call bind directly on a view
 * already inflated from the same layout. Either path returns a binding whose fields are all
 * non-null, or it throws an exception naming the first id it could not find.
 */
package com.beldenex.nastv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.beldenex.nastv.R;

/**
 * Objects of this class can only be created through bind, because the constructor is private. That
 * means every field has passed bind's null checks before any caller sees it.
 */
public final class FilmGridHeaderBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot, which is declared to return ConstraintLayout so callers
   * need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView add;

  @NonNull
  public final LinearLayout addScrapeButton;

  @NonNull
  public final TextView addTv;

  @NonNull
  public final ImageView help;

  @NonNull
  public final LinearLayout helpButton;

  @NonNull
  public final TextView helpTv;

  @NonNull
  public final ImageView refresh;

  @NonNull
  public final LinearLayout refreshButton;

  @NonNull
  public final TextView refreshTv;

  /**
   * Declared as a plain View, so the lookup for this id accepts a view of any class.
   */
  @NonNull
  public final View view;

  /**
   * Stores the references without checking them. Its only caller is bind, so the non-null promise
   * on the fields depends on bind's checks.
   */
  private FilmGridHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView add,
      @NonNull LinearLayout addScrapeButton, @NonNull TextView addTv, @NonNull ImageView help,
      @NonNull LinearLayout helpButton, @NonNull TextView helpTv, @NonNull ImageView refresh,
      @NonNull LinearLayout refreshButton, @NonNull TextView refreshTv, @NonNull View view) {
    this.rootView = rootView;
    this.add = add;
    this.addScrapeButton = addScrapeButton;
    this.addTv = addTv;
    this.help = help;
    this.helpButton = helpButton;
    this.helpTv = helpTv;
    this.refresh = refresh;
    this.refreshButton = refreshButton;
    this.refreshTv = refreshTv;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilmGridHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a parent and is not attached.
    // The caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilmGridHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout's own root rather than the parent. The parent,
    // when given, only supplies the layout parameters.
    View root = inflater.inflate(R.layout.film_grid_header, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilmGridHeaderBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a failed lookup can name it in the exception.
    int id;
    // Lookups run in field order and stop at the first missing view, so only that view's id is
    // reported; any later ids are not checked.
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

      id = R.id.refreshTv;
      TextView refreshTv = ViewBindings.findChildViewById(rootView, id);
      if (refreshTv == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type throws ClassCastException here,
      // even after every child lookup has succeeded.
      return new FilmGridHeaderBinding((ConstraintLayout) rootView, add, addScrapeButton, addTv,
          help, helpButton, helpTv, refresh, refreshButton, refreshTv, view);
    }
    // getResourceName turns the numeric id into a qualified name such as package:id/help, if help
    // was the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never receives a binding with some fields left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
