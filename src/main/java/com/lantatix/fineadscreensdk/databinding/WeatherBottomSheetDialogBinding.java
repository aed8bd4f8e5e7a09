/*
 * Gives typed access to the nine views of the bottom sheet dialog layout under a ConstraintLayout
 * root. inflate builds the layout and passes it to bind, and bind may also be given a view tree
 * created elsewhere. bind searches for the nine IDs in a fixed order and returns a binding only
 * when every one is found, so each public field is non-null for a bound instance. The constructor
 * is public, so a binding made directly depends on its caller for those guarantees.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

/**
 * Binds the bottom sheet dialog frame: outside area, sheet with top ad, contents and bottom banner, close button and progress.
 */
public final class WeatherBottomSheetDialogBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as plain View, so bind accepts any view class under btn_slide.
   */
  @NonNull
  public final View btnSlide;

  @NonNull
  public final FrameLayout dialogContents;

  /**
   * Also a plain View; any view type with this ID satisfies the lookup.
   */
  @NonNull
  public final View dialogOutsideLayout;

  @NonNull
  public final ImageView ivBtnClose;

  @NonNull
  public final LinearLayout layoutTopAdContainer;

  @NonNull
  public final LinearLayout llBottomBannerContainer;

  @NonNull
  public final LinearLayout llContentsContainer;

  @NonNull
  public final LinearLayout llDialogContainer;

  @NonNull
  public final WeatherProgress weatherProgress;

  /**
   * Assigns in the same order bind passes its results. Several LinearLayout parameters sit side by
   * side, so a swapped pair would still compile and bind the wrong containers.
   */
  public WeatherBottomSheetDialogBinding(@NonNull ConstraintLayout rootView, @NonNull View btnSlide, @NonNull FrameLayout dialogContents, @NonNull View dialogOutsideLayout, @NonNull ImageView ivBtnClose, @NonNull LinearLayout layoutTopAdContainer, @NonNull LinearLayout llBottomBannerContainer, @NonNull LinearLayout llContentsContainer, @NonNull LinearLayout llDialogContainer, @NonNull WeatherProgress weatherProgress) {
    this.rootView = rootView;
    this.btnSlide = btnSlide;
    this.dialogContents = dialogContents;
    this.dialogOutsideLayout = dialogOutsideLayout;
    this.ivBtnClose = ivBtnClose;
    this.layoutTopAdContainer = layoutTopAdContainer;
    this.llBottomBannerContainer = llBottomBannerContainer;
    this.llContentsContainer = llContentsContainer;
    this.llDialogContainer = llDialogContainer;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherBottomSheetDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout root itself; with true the inflater would
    // return parent instead, so attaching is done separately below.
    View root = inflater.inflate(R.layout.weatherlib_bottom_sheet_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherBottomSheetDialogBinding bind(@NonNull View rootView) {
    int id;
    // Nine lookups guard the constructor. The first null among them breaks out with id set to that
    // view's ID, skipping every later lookup.
    missingId: {
      id = R.id.btn_slide;
      View btnSlide = ViewBindings.findChildViewById(rootView, id);
      if (btnSlide == null) {
        break missingId;
      }

      id = R.id.dialog_contents;
      FrameLayout dialogContents = ViewBindings.findChildViewById(rootView, id);
      if (dialogContents == null) {
        break missingId;
      }

      id = R.id.dialog_outside_layout;
      View dialogOutsideLayout = ViewBindings.findChildViewById(rootView, id);
      if (dialogOutsideLayout == null) {
        break missingId;
      }

      id = R.id.iv_btn_close;
      ImageView ivBtnClose = ViewBindings.findChildViewById(rootView, id);
      if (ivBtnClose == null) {
        break missingId;
      }

      id = R.id.layout_top_ad_container;
      LinearLayout layoutTopAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutTopAdContainer == null) {
        break missingId;
      }

      id = R.id.ll_bottom_banner_container;
      LinearLayout llBottomBannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (llBottomBannerContainer == null) {
        break missingId;
      }

      id = R.id.ll_contents_container;
      LinearLayout llContentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContentsContainer == null) {
        break missingId;
      }

      id = R.id.ll_dialog_container;
      LinearLayout llDialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDialogContainer == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // The layout root must be a ConstraintLayout for this cast to succeed.
      return new WeatherBottomSheetDialogBinding((ConstraintLayout) rootView, btnSlide, dialogContents, dialogOutsideLayout, ivBtnClose, layoutTopAdContainer, llBottomBannerContainer, llContentsContainer, llDialogContainer, weatherProgress);
    }
    // For example, a layout without ll_contents_container reports its resource name here even if
    // later views such as weather_progress are present.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
