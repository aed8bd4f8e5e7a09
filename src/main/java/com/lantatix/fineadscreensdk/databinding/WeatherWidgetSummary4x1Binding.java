/*
 * Binds the 4x1 weather summary widget layout, a FrameLayout with background, refresh and weather
 * icons, a linear container and three text views, to typed fields. The inflate overloads produce
 * the tree and pass it to bind, which checks its seven children in order and throws naming the
 * first missing id. Unlike the other children, widgetRoot is not looked up: bind takes it from the
 * root itself, so widgetRoot and rootView hold one FrameLayout. getRoot returns that FrameLayout.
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

public final class WeatherWidgetSummary4x1Binding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final ImageView ivRefreshBtn;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final LinearLayout llWeatherContainer;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTemperature;

  /**
   * Same object as rootView, since bind fills both from the one root it receives.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  public WeatherWidgetSummary4x1Binding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBgView, @NonNull ImageView ivRefreshBtn,
      @NonNull ImageView ivWeatherIcon, @NonNull LinearLayout llWeatherContainer,
      @NonNull TextView tvAddress, @NonNull TextView tvContent,
      @NonNull TextView tvTemperature, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivBgView = ivBgView;
    this.ivRefreshBtn = ivRefreshBtn;
    this.ivWeatherIcon = ivWeatherIcon;
    this.llWeatherContainer = llWeatherContainer;
    this.tvAddress = tvAddress;
    this.tvContent = tvContent;
    this.tvTemperature = tvTemperature;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetSummary4x1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the widget root comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetSummary4x1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always returns the layout's own root here because attachToRoot is false; the
    // optional parent only supplies matching layout params.
    View root = inflater.inflate(R.layout.weatherlib_widget_summary_4x1, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetSummary4x1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      // Children are checked in this order; if iv_bg_view and tv_content are both missing, only
      // iv_bg_view is named in the exception.
      id = R.id.iv_bg_view;
      ImageView ivBgView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgView == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.ll_weather_container;
      LinearLayout llWeatherContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherContainer == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // Cast from the root rather than found by lookup, so it cannot be missing; it throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // The root is cast a second time for rootView, so both fields point at the same view.
      return new WeatherWidgetSummary4x1Binding((FrameLayout) rootView, ivBgView, ivRefreshBtn,
          ivWeatherIcon, llWeatherContainer, tvAddress, tvContent, tvTemperature, widgetRoot);
    }
    // Example: a layout without tv_temperature, but with every earlier child, gives "Missing
    // required view with ID: com.lantatix.fineadscreensdk:id/tv_temperature".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
