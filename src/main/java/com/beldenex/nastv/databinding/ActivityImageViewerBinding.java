/*
 * Binds the activity_image_viewer layout, the largest here, with fourteen required child views
 * under a RelativeLayout root. These include TextViews, a GifImageView, a DpadRecyclerView, a
 * FrameLayout and several LinearLayouts. inflate creates the view tree and passes it to bind,
 * which checks each id in turn and only constructs the binding once every one is found. Otherwise
 * the single id variable, left at the first missing view, feeds the exception message.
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
import com.rubensousa.dpadrecyclerview.DpadRecyclerView;

import pl.droidsonroids.gif.GifImageView;

public final class ActivityImageViewerBinding implements ViewBinding {
  /**
   * Private so the root is exposed only as the RelativeLayout returned by getRoot, never as a
   * settable field.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout infoLayout;

  @NonNull
  public final LinearLayout layoutBack;

  @NonNull
  public final LinearLayout layoutSlide;

  @NonNull
  public final TextView path;

  @NonNull
  public final TextView pathLabel;

  @NonNull
  public final ImageView play;

  @NonNull
  public final GifImageView previewImage;

  @NonNull
  public final DpadRecyclerView recyclerView;

  @NonNull
  public final TextView resolution;

  @NonNull
  public final TextView resolutionLabel;

  @NonNull
  public final FrameLayout scaleImage;

  @NonNull
  public final TextView size;

  @NonNull
  public final TextView sizeLabel;

  @NonNull
  public final LinearLayout slideLayout;

  private ActivityImageViewerBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout infoLayout, @NonNull LinearLayout layoutBack,
      @NonNull LinearLayout layoutSlide, @NonNull TextView path, @NonNull TextView pathLabel,
      @NonNull ImageView play, @NonNull GifImageView previewImage,
      @NonNull DpadRecyclerView recyclerView, @NonNull TextView resolution,
      @NonNull TextView resolutionLabel, @NonNull FrameLayout scaleImage, @NonNull TextView size,
      @NonNull TextView sizeLabel, @NonNull LinearLayout slideLayout) {
    this.rootView = rootView;
    this.infoLayout = infoLayout;
    this.layoutBack = layoutBack;
    this.layoutSlide = layoutSlide;
    this.path = path;
    this.pathLabel = pathLabel;
    this.play = play;
    this.previewImage = previewImage;
    this.recyclerView = recyclerView;
    this.resolution = resolution;
    this.resolutionLabel = resolutionLabel;
    this.scaleImage = scaleImage;
    this.size = size;
    this.sizeLabel = sizeLabel;
    this.slideLayout = slideLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes cannot be turned into parameters for a
    // container, so the caller must set them if the view is added elsewhere later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImageViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout parameters of the
    // parent's type while leaving attachment to the branch below.
    View root = inflater.inflate(R.layout.activity_image_viewer, parent, false);
    if (attachToParent) {
      // parent is dereferenced here, so attachToParent true with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImageViewerBinding bind(@NonNull View rootView) {
    int id;
    // The block runs the fourteen lookups in a fixed order, starting with info_layout and ending
    // with slide_layout. Any null result breaks out with id still set to that lookup's constant.
    // Only the return inside the block produces a binding, so code after the block is reached only
    // on failure.
    missingId: {
      id = R.id.info_layout;
      RelativeLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.layout_back;
      LinearLayout layoutBack = ViewBindings.findChildViewById(rootView, id);
      if (layoutBack == null) {
        break missingId;
      }

      id = R.id.layout_slide;
      LinearLayout layoutSlide = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlide == null) {
        break missingId;
      }

      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) {
        break missingId;
      }

      id = R.id.path_label;
      TextView pathLabel = ViewBindings.findChildViewById(rootView, id);
      if (pathLabel == null) {
        break missingId;
      }

      id = R.id.play;
      ImageView play = ViewBindings.findChildViewById(rootView, id);
      if (play == null) {
        break missingId;
      }

      id = R.id.preview_image;
      GifImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      // R.id.recycler_view is also the id DialogAddScrapeBinding looks up. Each binding searches
      // only below its own root, so the shared constant does not mix the two layouts.
      id = R.id.recycler_view;
      DpadRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.resolution;
      TextView resolution = ViewBindings.findChildViewById(rootView, id);
      if (resolution == null) {
        break missingId;
      }

      id = R.id.resolution_label;
      TextView resolutionLabel = ViewBindings.findChildViewById(rootView, id);
      if (resolutionLabel == null) {
        break missingId;
      }

      id = R.id.scale_image;
      FrameLayout scaleImage = ViewBindings.findChildViewById(rootView, id);
      if (scaleImage == null) {
        break missingId;
      }

      id = R.id.size;
      TextView size = ViewBindings.findChildViewById(rootView, id);
      if (size == null) {
        break missingId;
      }

      id = R.id.size_label;
      TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sizeLabel == null) {
        break missingId;
      }

      id = R.id.slide_layout;
      LinearLayout slideLayout = ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order exactly. Several
      // neighbours share a type (for example path and pathLabel are both TextView), so a swap
      // would still compile but bind the wrong views.
      return new ActivityImageViewerBinding((RelativeLayout) rootView, infoLayout, layoutBack,
          layoutSlide, path, pathLabel, play, previewImage, recyclerView, resolution,
          resolutionLabel, scaleImage, size, sizeLabel, slideLayout);
    }
    // getResourceName returns "package:type/entry". For example, a missing slide_layout reports
    // "com.beldenex.nastv:id/slide_layout".
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to recover from a layout lacking a required view must catch
    // NullPointerException, the type thrown here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
