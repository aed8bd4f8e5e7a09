/*
 * Collects the weather icon, temperature and comparison text views of one vertical widget option
 * under their LinearLayout root. Callers either inflate, which inflates the layout and then binds
 * it, or bind a view they already have. Both routes end in bind, which resolves the three IDs in
 * turn and throws on the first one that is absent.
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
 * Holds the views of R.layout.weatherlib_widget_option_vertical_weather.
 */
public final class VerticalWeatherWidgetOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final TextView tvTempCompare;

  public VerticalWeatherWidgetOptionBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTemperature, @NonNull TextView tvTempCompare) {
    this.rootView = rootView;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvTemperature = tvTemperature;
    this.tvTempCompare = tvTempCompare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalWeatherWidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalWeatherWidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root pick up the parent's layout params without
    // being added twice. The explicit addView then attaches it only when asked.
    View root = inflater.inflate(R.layout.weatherlib_widget_option_vertical_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalWeatherWidgetOptionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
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

      id = R.id.tv_temp_compare;
      TextView tvTempCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvTempCompare == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of another type passed to
      // bind fails here with ClassCastException.
      return new VerticalWeatherWidgetOptionBinding((LinearLayout) rootView, ivWeatherIcon, tvTemperature, tvTempCompare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
