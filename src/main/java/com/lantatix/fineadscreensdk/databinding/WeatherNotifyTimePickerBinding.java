/*
 * Wraps the time-picker layout, whose root must be a LinearLayout, holding three WheelPicker views
 * and the EditText and TextView views between them. The inflate overloads inflate
 * R.layout.weather_notify_time_picker and pass the root to bind. bind finds the six children by ID
 * in field order and returns a binding only when all are present.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WheelPicker;

/**
 * Binds the wheel time picker: AM/PM, hour and minute wheels and their typed-input fields.
 */
public final class WeatherNotifyTimePickerBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final WheelPicker wpAmPm;

  @NonNull
  public final WheelPicker wpHour;

  @NonNull
  public final EditText etHour;

  @NonNull
  public final TextView tvColons;

  @NonNull
  public final WheelPicker wpMinute;

  @NonNull
  public final EditText etMinute;

  public WeatherNotifyTimePickerBinding(@NonNull LinearLayout rootView, @NonNull WheelPicker wpAmPm, @NonNull WheelPicker wpHour, @NonNull EditText etHour, @NonNull TextView tvColons, @NonNull WheelPicker wpMinute, @NonNull EditText etMinute) {
    this.rootView = rootView;
    this.wpAmPm = wpAmPm;
    this.wpHour = wpHour;
    this.etHour = etHour;
    this.tvColons = tvColons;
    this.wpMinute = wpMinute;
    this.etMinute = etMinute;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherNotifyTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherNotifyTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; the view is attached below when asked, and
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.weather_notify_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherNotifyTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id holding the missing ID; if et_hour is absent, wp_am_pm
    // and wp_hour were found and the message carries et_hour's resource name.
    missingId: {
      id = R.id.wp_am_pm;
      WheelPicker wpAmPm = ViewBindings.findChildViewById(rootView, id);
      if (wpAmPm == null) {
        break missingId;
      }

      id = R.id.wp_hour;
      WheelPicker wpHour = ViewBindings.findChildViewById(rootView, id);
      if (wpHour == null) {
        break missingId;
      }

      id = R.id.et_hour;
      EditText etHour = ViewBindings.findChildViewById(rootView, id);
      if (etHour == null) {
        break missingId;
      }

      id = R.id.tv_colons;
      TextView tvColons = ViewBindings.findChildViewById(rootView, id);
      if (tvColons == null) {
        break missingId;
      }

      id = R.id.wp_minute;
      WheelPicker wpMinute = ViewBindings.findChildViewById(rootView, id);
      if (wpMinute == null) {
        break missingId;
      }

      id = R.id.et_minute;
      EditText etMinute = ViewBindings.findChildViewById(rootView, id);
      if (etMinute == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; any other root type throws ClassCastException after
      // all six lookups succeeded.
      return new WeatherNotifyTimePickerBinding((LinearLayout) rootView, wpAmPm, wpHour, etHour, tvColons, wpMinute, etMinute);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind declare nothing and the failure reaches the caller that
    // inflated the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
