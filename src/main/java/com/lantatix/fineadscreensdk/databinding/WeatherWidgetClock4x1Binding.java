/*
 * Wraps the 4x1 clock widget layout, whose root must be a FrameLayout, exposing seven children
 * found by ID plus the root a second time as widgetRoot. The inflate overloads inflate
 * R.layout.weatherlib_widget_clock_4x1 and pass the root to bind. bind resolves the seven children
 * in field order and builds the binding only if every lookup succeeds; otherwise it throws with
 * the first missing ID.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the views of R.layout.weatherlib_widget_clock_4x1.
 */
public final class WeatherWidgetClock4x1Binding implements ViewBinding {
  /**
   * Returned by getRoot; when built by bind this is the same object as widgetRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final TextView tvCurrentTime;

  @NonNull
  public final TextView tvCurrentDate;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final ImageView ivRefreshBtn;

  /**
   * Not looked up by ID: bind fills it with the cast root view, so it duplicates rootView.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Performs no checks; to match what bind produces, the same FrameLayout goes in as both rootView
   * and widgetRoot.
   */
  public WeatherWidgetClock4x1Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgView, @NonNull TextView tvCurrentTime, @NonNull TextView tvCurrentDate, @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTemperature, @NonNull TextView tvAddress, @NonNull ImageView ivRefreshBtn, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivBgView = ivBgView;
    this.tvCurrentTime = tvCurrentTime;
    this.tvCurrentDate = tvCurrentDate;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvTemperature = tvTemperature;
    this.tvAddress = tvAddress;
    this.ivRefreshBtn = ivRefreshBtn;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetClock4x1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetClock4x1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the view is attached once below, and attachToParent
    // true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_widget_clock_4x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetClock4x1Binding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks to the throw with id set to that view's ID; if only tv_temperature
    // is missing, the first four lookups succeed and the message carries tv_temperature's resource
    // name.
    missingId: {
      id = R.id.iv_bg_view;
      ImageView ivBgView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgView == null) {
        break missingId;
      }

      id = R.id.tv_current_time;
      TextView tvCurrentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentTime == null) {
        break missingId;
      }

      id = R.id.tv_current_date;
      TextView tvCurrentDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentDate == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      // widgetRoot is taken from the root itself rather than found by ID, so it cannot be missing;
      // a non-FrameLayout root throws ClassCastException here.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WeatherWidgetClock4x1Binding((FrameLayout) rootView, ivBgView, tvCurrentTime, tvCurrentDate, ivWeatherIcon, tvTemperature, tvAddress, ivRefreshBtn, widgetRoot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
