/*
 * Binds the horizontal weather widget-option layout. bind finds the weather icon image and the two
 * temperature text views under a LinearLayout root, and the constructor runs only once all three
 * exist. Both inflate overloads route through bind, so every field of a returned binding is
 * non-null.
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

public final class HorizontalWeatherWidgetOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final TextView tvTempCompare;

  @NonNull
  public final TextView tvTemperature;

  public HorizontalWeatherWidgetOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTempCompare,
      @NonNull TextView tvTemperature) {
    this.rootView = rootView;
    this.ivWeatherIcon = ivWeatherIcon;
    this.tvTempCompare = tvTempCompare;
    this.tvTemperature = tvTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalWeatherWidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalWeatherWidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout parameters here. Attaching happens in the next step, and
    // that step needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_widget_option_horizontal_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalWeatherWidgetOptionBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break out of this block leaves it holding the first
    // missing view. The views are checked in the order icon, compare text, temperature text.
    missingId: {
      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.tv_temp_compare;
      TextView tvTempCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvTempCompare == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      // Throws ClassCastException when the root view is not a LinearLayout.
      return new HorizontalWeatherWidgetOptionBinding((LinearLayout) rootView, ivWeatherIcon,
          tvTempCompare, tvTemperature);
    }
    // Converts the numeric id to its full resource name so the exception message reads as a view
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
