/*
 * Wraps an inflated nationwide list item whose FrameLayout root holds an image view, a
 * LinearLayout text container and two text views. Each inflate overload ends in bind, which finds
 * the four children by ID in a fixed order. It throws on the first missing child, so a binding it
 * returns holds no null fields.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * A view binding class for the layout of a nationwide item.
 * This class provides direct access to all views in the layout
 * and implements the ViewBinding interface for type-safe view access.
 */
public final class NationwideItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final LinearLayout llTextContainer;

  @NonNull
  public final TextView tvAreaName;

  @NonNull
  public final TextView tvTemperature;

  public NationwideItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivWeatherIcon,
      @NonNull LinearLayout llTextContainer, @NonNull TextView tvAreaName,
      @NonNull TextView tvTemperature) {
    this.root = rootView;
    this.ivWeatherIcon = ivWeatherIcon;
    this.llTextContainer = llTextContainer;
    this.tvAreaName = tvAreaName;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static NationwideItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NationwideItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. attachToRoot false keeps the item itself as
    // the returned root, and the optional addView below attaches it, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_view_nationwide_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NationwideItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // id tracks the current lookup. For instance, if tv_area_name is missing, the block breaks
    // after the first two lookups and the message names tv_area_name.
    missingId: {
      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.ll_text_container;
      LinearLayout llTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTextContainer == null) {
        break missingId;
      }

      id = R.id.tv_area_name;
      TextView tvAreaName = ViewBindings.findChildViewById(rootView, id);
      if (tvAreaName == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // Reached only when all four children are found. The cast requires the item's root to be a
      // FrameLayout.
      return new NationwideItemBinding((FrameLayout) rootView, ivWeatherIcon, llTextContainer,
          tvAreaName, tvTemperature);
    }
    // Resolves the failed int ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
