/*
 * Wraps one inflated LinearLayout and the icon and text views under it, so callers reach them as
 * fields instead of repeated lookups. Either inflate the layout through inflate, which then calls
 * bind, or hand an already inflated view to bind directly. bind checks that both children exist
 * before building the object and throws if either is absent.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the views of R.layout.weatherlib_widget_option_vertical_clothing.
 */
public final class VerticalClothingWidgetOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivClothesIcon;

  @NonNull
  public final TextView tvClothesInfo;

  public VerticalClothingWidgetOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivClothesIcon, @NonNull TextView tvClothesInfo) {
    this.rootView = rootView;
    this.ivClothesIcon = ivClothesIcon;
    this.tvClothesInfo = tvClothesInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalClothingWidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalClothingWidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, while
    // attaching is left to the next step. A true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_widget_option_vertical_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalClothingWidgetOptionBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID first, so breaking out leaves id naming the first missing view.
    // With both views absent the message names iv_clothes_icon.
    missingId: {
      id = R.id.iv_clothes_icon;
      ImageView ivClothesIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivClothesIcon == null) {
        break missingId;
      }

      id = R.id.tv_clothes_info;
      TextView tvClothesInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvClothesInfo == null) {
        break missingId;
      }

      return new VerticalClothingWidgetOptionBinding((LinearLayout) rootView, ivClothesIcon, tvClothesInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
