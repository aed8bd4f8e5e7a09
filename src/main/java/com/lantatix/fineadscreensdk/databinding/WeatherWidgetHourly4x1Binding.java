/*
 * Binds the 4x1 hourly widget layout, which shows one current temperature and icon beside three
 * hourly slots. Each slot is a text, an icon and a temperature text sharing a numeric suffix from
 * 1 to 3. inflate creates the tree and hands it to bind. bind finds every child in declaration
 * order and calls the constructor only after all fourteen lookups succeed. The first lookup that
 * fails stops the search and raises an error naming that id.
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
 * Holds the views of R.layout.weatherlib_widget_hourly_4x1.
 */
public final class WeatherWidgetHourly4x1Binding implements ViewBinding {
  /**
   * The FrameLayout that getRoot returns, also stored as widgetRoot.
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
   * Slot 1 of 3. Each slot's three views share its suffix, and bind fetches them together before
   * moving to the next slot.
   */
  @NonNull
  public final TextView tvHourly1;

  @NonNull
  public final ImageView ivHourlyIcon1;

  @NonNull
  public final TextView tvHourlyTemperature1;

  @NonNull
  public final TextView tvHourly2;

  @NonNull
  public final ImageView ivHourlyIcon2;

  @NonNull
  public final TextView tvHourlyTemperature2;

  @NonNull
  public final TextView tvHourly3;

  @NonNull
  public final ImageView ivHourlyIcon3;

  @NonNull
  public final TextView tvHourlyTemperature3;

  /**
   * Resolved last, after all three slots, so a layout lacking several views reports whichever
   * comes first in bind's order.
   */
  @NonNull
  public final ImageView ivRefreshBtn;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Only stores its arguments. The non-null and same-tree guarantees come from bind, not from this
   * constructor.
   */
  public WeatherWidgetHourly4x1Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgView, @NonNull TextView tvAddress, @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTemperature, @NonNull TextView tvHourly1, @NonNull ImageView ivHourlyIcon1, @NonNull TextView tvHourlyTemperature1, @NonNull TextView tvHourly2, @NonNull ImageView ivHourlyIcon2, @NonNull TextView tvHourlyTemperature2, @NonNull TextView tvHourly3, @NonNull ImageView ivHourlyIcon3, @NonNull TextView tvHourlyTemperature3, @NonNull ImageView ivRefreshBtn, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivBgView = ivBgView;
    this.tvAddress = tvAddress;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvTemperature = tvTemperature;
    this.tvHourly1 = tvHourly1;
    this.ivHourlyIcon1 = ivHourlyIcon1;
    this.tvHourlyTemperature1 = tvHourlyTemperature1;
    this.tvHourly2 = tvHourly2;
    this.ivHourlyIcon2 = ivHourlyIcon2;
    this.tvHourlyTemperature2 = tvHourlyTemperature2;
    this.tvHourly3 = tvHourly3;
    this.ivHourlyIcon3 = ivHourlyIcon3;
    this.tvHourlyTemperature3 = tvHourlyTemperature3;
    this.ivRefreshBtn = ivRefreshBtn;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetHourly4x1Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent and therefore no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetHourly4x1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving parent lets the inflater pick the right layout params type, while false defers
    // attaching to the addView call below, which requires a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.weatherlib_widget_hourly_4x1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetHourly4x1Binding bind(@NonNull View rootView) {
    int id;
    // A labeled block is used instead of nested ifs: any miss breaks out here and control skips
    // the return to reach the throw.
    missingId: {
      // Each step writes id first and searches second, so the local always names the lookup in
      // progress. If tv_hourly_2 is absent, id is left at R.id.tv_hourly_2 when the break happens.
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

      id = R.id.tv_hourly_1;
      TextView tvHourly1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHourly1 == null) {
        break missingId;
      }

      id = R.id.iv_hourly_icon_1;
      ImageView ivHourlyIcon1 = ViewBindings.findChildViewById(rootView, id);
      if (ivHourlyIcon1 == null) {
        break missingId;
      }

      id = R.id.tv_hourly_temperature_1;
      TextView tvHourlyTemperature1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyTemperature1 == null) {
        break missingId;
      }

      id = R.id.tv_hourly_2;
      TextView tvHourly2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHourly2 == null) {
        break missingId;
      }

      id = R.id.iv_hourly_icon_2;
      ImageView ivHourlyIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (ivHourlyIcon2 == null) {
        break missingId;
      }

      id = R.id.tv_hourly_temperature_2;
      TextView tvHourlyTemperature2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyTemperature2 == null) {
        break missingId;
      }

      id = R.id.tv_hourly_3;
      TextView tvHourly3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHourly3 == null) {
        break missingId;
      }

      id = R.id.iv_hourly_icon_3;
      ImageView ivHourlyIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (ivHourlyIcon3 == null) {
        break missingId;
      }

      id = R.id.tv_hourly_temperature_3;
      TextView tvHourlyTemperature3 = ViewBindings.findChildViewById(rootView, id);
      if (tvHourlyTemperature3 == null) {
        break missingId;
      }

      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      // findChildViewById looks only beneath rootView, so the root cannot come from a lookup and
      // is cast instead. A non-FrameLayout root throws ClassCastException here.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // Reached only when every lookup returned non-null, so all sixteen arguments are non-null.
      return new WeatherWidgetHourly4x1Binding((FrameLayout) rootView, ivBgView, tvAddress, ivWeatherIcon, tvTemperature, tvHourly1, ivHourlyIcon1, tvHourlyTemperature1, tvHourly2, ivHourlyIcon2, tvHourlyTemperature2, tvHourly3, ivHourlyIcon3, tvHourlyTemperature3, ivRefreshBtn, widgetRoot);
    }
    // The resource name is looked up only on failure, turning the int id into readable text for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
