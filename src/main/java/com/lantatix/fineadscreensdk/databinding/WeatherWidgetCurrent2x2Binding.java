/*
 * Wraps a weather widget view tree in one object whose final fields point straight at its child
 * views, so callers can update text and icons without looking views up again. Both inflate
 * overloads end in bind, and bind is the only place views are found. The constructor only stores
 * what bind hands it. The root FrameLayout is exposed twice, as rootView and as widgetRoot.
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
 * Holds the views of R.layout.weatherlib_widget_current_2x2.
 */
public final class WeatherWidgetCurrent2x2Binding implements ViewBinding {
  /**
   * Returned by getRoot. widgetRoot refers to this same object, because bind passes one cast of
   * its argument for both.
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

  @NonNull
  public final TextView tvTemperatureMin;

  @NonNull
  public final TextView tvSlash;

  @NonNull
  public final TextView tvTemperatureMax;

  @NonNull
  public final TextView tvDustTitle;

  @NonNull
  public final TextView tvDustGrade;

  @NonNull
  public final ImageView ivRefreshBtn;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Stores references and checks nothing, so any caller other than bind must pass views taken from
   * a single inflated tree.
   */
  public WeatherWidgetCurrent2x2Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgView, @NonNull TextView tvAddress, @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTemperature, @NonNull TextView tvTemperatureMin, @NonNull TextView tvSlash, @NonNull TextView tvTemperatureMax, @NonNull TextView tvDustTitle, @NonNull TextView tvDustGrade, @NonNull ImageView ivRefreshBtn, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivBgView = ivBgView;
    this.tvAddress = tvAddress;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvTemperature = tvTemperature;
    this.tvTemperatureMin = tvTemperatureMin;
    this.tvSlash = tvSlash;
    this.tvTemperatureMax = tvTemperatureMax;
    this.tvDustTitle = tvDustTitle;
    this.tvDustGrade = tvDustGrade;
    this.ivRefreshBtn = ivRefreshBtn;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetCurrent2x2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetCurrent2x2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build matching layout params, while false stops it from
    // attaching. addView below does the attaching, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_widget_current_2x2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetCurrent2x2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id before it searches, so a break leaves id holding the first missing
    // view's id. Once one view is missing, views later in this order are not checked.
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

      id = R.id.tv_temperature_min;
      TextView tvTemperatureMin = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureMin == null) {
        break missingId;
      }

      id = R.id.tv_slash;
      TextView tvSlash = ViewBindings.findChildViewById(rootView, id);
      if (tvSlash == null) {
        break missingId;
      }

      id = R.id.tv_temperature_max;
      TextView tvTemperatureMax = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureMax == null) {
        break missingId;
      }

      id = R.id.tv_dust_title;
      TextView tvDustTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitle == null) {
        break missingId;
      }

      id = R.id.tv_dust_grade;
      TextView tvDustGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvDustGrade == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      // The root is cast instead of looked up because findChildViewById searches only below the
      // root. A root that is not a FrameLayout fails here with ClassCastException.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WeatherWidgetCurrent2x2Binding((FrameLayout) rootView, ivBgView, tvAddress, ivWeatherIcon, tvTemperature, tvTemperatureMin, tvSlash, tvTemperatureMax, tvDustTitle, tvDustGrade, ivRefreshBtn, widgetRoot);
    }
    // Converts the numeric id into a name of the form package:id/tv_dust_grade, so the message
    // names the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
