/*
 * Binds the air quality card: a CircularSeekBar plus grade, info and value texts under a
 * LinearLayout root. The constructor and rootView are private, so inflate and bind are the only
 * ways to get an instance, and getRoot is the only way to reach the root. bind fills all four
 * fields or throws, so code holding a binding can use them without null checks.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.CircularSeekBar;

/**
 * View binding for the air-quality card (weatherlib_detail_view_air_quality).
 */
public final class ViewWeatherDetailAirQualityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularSeekBar seekbarAqi;

  @NonNull
  public final TextView tvAqiGrade;

  @NonNull
  public final TextView tvAqiInfo;

  @NonNull
  public final TextView tvAqiValue;

  private ViewWeatherDetailAirQualityBinding(@NonNull LinearLayout rootView,
      @NonNull CircularSeekBar seekbarAqi,
      @NonNull TextView tvAqiGrade,
      @NonNull TextView tvAqiInfo,
      @NonNull TextView tvAqiValue) {
    this.rootView = rootView;
    this.seekbarAqi = seekbarAqi;
    this.tvAqiGrade = tvAqiGrade;
    this.tvAqiInfo = tvAqiInfo;
    this.tvAqiValue = tvAqiValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWeatherDetailAirQualityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWeatherDetailAirQualityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and is added to parent only when attachToParent is true.
    // Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_air_quality, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWeatherDetailAirQualityBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      // The seek bar is looked up first, so a layout missing both it and a text view reports
      // seekbar_aqi.
      id = R.id.seekbar_aqi;
      CircularSeekBar seekbarAqi = ViewBindings.findChildViewById(rootView, id);
      if (seekbarAqi == null) {
        break missingId;
      }

      id = R.id.tv_aqi_grade;
      TextView tvAqiGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvAqiGrade == null) {
        break missingId;
      }

      id = R.id.tv_aqi_info;
      TextView tvAqiInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvAqiInfo == null) {
        break missingId;
      }

      id = R.id.tv_aqi_value;
      TextView tvAqiValue = ViewBindings.findChildViewById(rootView, id);
      if (tvAqiValue == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the layout root to be a
      // LinearLayout.
      return new ViewWeatherDetailAirQualityBinding((LinearLayout) rootView, seekbarAqi, tvAqiGrade, tvAqiInfo, tvAqiValue);
    }
    // id still holds the ID of the failed lookup, which getResourceName renders as package:id/name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
