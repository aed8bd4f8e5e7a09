/*
 * Binds the 4x1 weekly weather widget layout: a current-weather area and three weekly text/icon
 * pairs, plus background and refresh views. Either inflate overload creates the tree, then bind
 * looks up each required view below the root. bind stops at the first id that finds nothing and
 * throws a NullPointerException naming it. Otherwise it returns an instance whose fields never
 * change afterwards.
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
 * Holds the views of R.layout.weatherlib_widget_weekly_4x1.
 */
public final class WeatherWidgetWeekly4x1Binding implements ViewBinding {
  /**
   * Returned by getRoot; bind also stores this same FrameLayout as widgetRoot.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final TextView tvTemperature;

  /**
   * Weekly entries come in pairs, text then icon, numbered 1 to 3; bind looks up each text before
   * its icon.
   */
  @NonNull
  public final TextView tvWeekly1;

  @NonNull
  public final ImageView ivWeeklyIcon1;

  @NonNull
  public final TextView tvWeekly2;

  @NonNull
  public final ImageView ivWeeklyIcon2;

  @NonNull
  public final TextView tvWeekly3;

  @NonNull
  public final ImageView ivWeeklyIcon3;

  @NonNull
  public final ImageView ivRefreshBtn;

  /**
   * Needs no lookup, because it is the root view cast to FrameLayout.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  public WeatherWidgetWeekly4x1Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgView, @NonNull TextView tvAddress, @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTemperature, @NonNull TextView tvWeekly1, @NonNull ImageView ivWeeklyIcon1, @NonNull TextView tvWeekly2, @NonNull ImageView ivWeeklyIcon2, @NonNull TextView tvWeekly3, @NonNull ImageView ivWeeklyIcon3, @NonNull ImageView ivRefreshBtn, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivBgView = ivBgView;
    this.tvAddress = tvAddress;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvTemperature = tvTemperature;
    this.tvWeekly1 = tvWeekly1;
    this.ivWeeklyIcon1 = ivWeeklyIcon1;
    this.tvWeekly2 = tvWeekly2;
    this.ivWeeklyIcon2 = ivWeeklyIcon2;
    this.tvWeekly3 = tvWeekly3;
    this.ivWeeklyIcon3 = ivWeeklyIcon3;
    this.ivRefreshBtn = ivRefreshBtn;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetWeekly4x1Binding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetWeekly4x1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so this call returns the layout's own root. The view is added to
    // parent only below, which throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.weatherlib_widget_weekly_4x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetWeekly4x1Binding bind(@NonNull View rootView) {
    // Holds the id being looked up; after a break it names the view that was not found, which is
    // reported even if later views are also missing.
    int id;
    missingId: {
      id = R.id.iv_bg_view;
      ImageView ivBgView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgView == null) {
        break missingId;
      }

      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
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

      id = R.id.tv_weekly_1;
      TextView tvWeekly1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekly1 == null) {
        break missingId;
      }

      id = R.id.iv_weekly_icon_1;
      ImageView ivWeeklyIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeeklyIcon1 == null) {
        break missingId;
      }

      id = R.id.tv_weekly_2;
      TextView tvWeekly2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekly2 == null) {
        break missingId;
      }

      id = R.id.iv_weekly_icon_2;
      ImageView ivWeeklyIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeeklyIcon2 == null) {
        break missingId;
      }

      id = R.id.tv_weekly_3;
      TextView tvWeekly3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekly3 == null) {
        break missingId;
      }

      id = R.id.iv_weekly_icon_3;
      ImageView ivWeeklyIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeeklyIcon3 == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      // The root is never searched by id; if it is not a FrameLayout, this cast throws
      // ClassCastException instead of the missing-view error.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WeatherWidgetWeekly4x1Binding((FrameLayout) rootView, ivBgView, tvAddress, ivWeatherIcon, tvTemperature, tvWeekly1, ivWeeklyIcon1, tvWeekly2, ivWeeklyIcon2, tvWeekly3, ivWeeklyIcon3, ivRefreshBtn, widgetRoot);
    }
    // Reached only by a break, so id is the last one assigned, the view that failed;
    // getResourceName turns it into readable text such as ...:id/tv_weekly_2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
