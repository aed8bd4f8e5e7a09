/*
 * Collects the 54 child views of the comprehensive 4x3 widget layout, plus its root FrameLayout,
 * into one holder of final fields so callers reach them without repeated lookups. Either inflate
 * overload inflates R.layout.weatherlib_widget_comprehensive_4x3 and passes its root to bind, and
 * bind may also be called on a root obtained elsewhere. bind resolves each view by ID in a fixed
 * order: four header views, three hourly slots, four day rows of ten views each, then the refresh
 * button. A single missing ID aborts the whole bind with a NullPointerException, so bind never
 * returns a partly filled binding.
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
 * Holds the views of R.layout.weatherlib_widget_comprehensive_4x3.
 */
public final class WeatherWidgetComprehensive4x3Binding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the view it receives to FrameLayout and stores it here,
   * so it is the very object passed to bind.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * First view resolved in bind; ivBgView, tvAddress, ivWeatherIcon and tvTemperature form the
   * header group, looked up in that order before anything else, so a missing iv_bg_view stops bind
   * before any other lookup.
   */
  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final TextView tvTemperature;

  /**
   * First of three hourly slots; each slot is a TextView, an ImageView and a second TextView bound
   * from tv_hourly_N, iv_hourly_icon_N and tv_hourly_temperature_N with N from 1 to 3.
   */
  @NonNull
  public final TextView tvHourly1;

  @NonNull
  public final ImageView ivHourlyIcon1;

  @NonNull
  public final TextView tvHourlyTemperature1;

  /**
   * Second hourly slot, with the same three-view shape as the first, bound from the IDs ending in
   * _2.
   */
  @NonNull
  public final TextView tvHourly2;

  @NonNull
  public final ImageView ivHourlyIcon2;

  @NonNull
  public final TextView tvHourlyTemperature2;

  /**
   * Third and last hourly slot; a layout without the _3 IDs fails bind even though the first two
   * slots resolved.
   */
  @NonNull
  public final TextView tvHourly3;

  @NonNull
  public final ImageView ivHourlyIcon3;

  @NonNull
  public final TextView tvHourlyTemperature3;

  /**
   * Start of the first of four day rows. Each row holds ten views in this order: day-of-week and
   * date TextViews, an AM ImageView, a separator TextView, a PM ImageView, AM and PM precipitation
   * TextViews, an AM temperature, a second separator TextView and a PM temperature; rows 2 to 4
   * repeat this with IDs ending in 2, 3 and 4.
   */
  @NonNull
  public final TextView tvDayOfWeek1;

  @NonNull
  public final TextView tvDate1;

  @NonNull
  public final ImageView ivWeatherIconAm1;

  /**
   * TextView sitting between the two icon ImageViews of row 1, bound from R.id.tv_icon_slash1; it
   * is required like every other view, so a layout without it makes bind throw.
   */
  @NonNull
  public final TextView tvIconSlash1;

  @NonNull
  public final ImageView ivWeatherIconPm1;

  @NonNull
  public final TextView tvPrecipitationProbabilityAm1;

  @NonNull
  public final TextView tvPrecipitationProbabilityPm1;

  @NonNull
  public final TextView tvTemperatureAm1;

  /**
   * Separator TextView between the AM and PM temperature texts of row 1, bound from
   * R.id.tv_temperature_slash1 and equally required.
   */
  @NonNull
  public final TextView tvTemperatureSlash1;

  @NonNull
  public final TextView tvTemperaturePm1;

  /**
   * Second day row, the same ten-view sequence as row 1 with IDs ending in 2.
   */
  @NonNull
  public final TextView tvDayOfWeek2;

  @NonNull
  public final TextView tvDate2;

  @NonNull
  public final ImageView ivWeatherIconAm2;

  @NonNull
  public final TextView tvIconSlash2;

  @NonNull
  public final ImageView ivWeatherIconPm2;

  @NonNull
  public final TextView tvPrecipitationProbabilityAm2;

  @NonNull
  public final TextView tvPrecipitationProbabilityPm2;

  @NonNull
  public final TextView tvTemperatureAm2;

  @NonNull
  public final TextView tvTemperatureSlash2;

  @NonNull
  public final TextView tvTemperaturePm2;

  /**
   * Third day row, the same ten-view sequence with IDs ending in 3.
   */
  @NonNull
  public final TextView tvDayOfWeek3;

  @NonNull
  public final TextView tvDate3;

  @NonNull
  public final ImageView ivWeatherIconAm3;

  @NonNull
  public final TextView tvIconSlash3;

  @NonNull
  public final ImageView ivWeatherIconPm3;

  @NonNull
  public final TextView tvPrecipitationProbabilityAm3;

  @NonNull
  public final TextView tvPrecipitationProbabilityPm3;

  @NonNull
  public final TextView tvTemperatureAm3;

  @NonNull
  public final TextView tvTemperatureSlash3;

  @NonNull
  public final TextView tvTemperaturePm3;

  /**
   * Fourth and last day row, IDs ending in 4; its views are the last ten looked up before the
   * refresh button.
   */
  @NonNull
  public final TextView tvDayOfWeek4;

  @NonNull
  public final TextView tvDate4;

  @NonNull
  public final ImageView ivWeatherIconAm4;

  @NonNull
  public final TextView tvIconSlash4;

  @NonNull
  public final ImageView ivWeatherIconPm4;

  @NonNull
  public final TextView tvPrecipitationProbabilityAm4;

  @NonNull
  public final TextView tvPrecipitationProbabilityPm4;

  @NonNull
  public final TextView tvTemperatureAm4;

  @NonNull
  public final TextView tvTemperatureSlash4;

  @NonNull
  public final TextView tvTemperaturePm4;

  /**
   * Last view resolved by ID in bind; reaching its lookup means all 53 earlier lookups succeeded.
   */
  @NonNull
  public final ImageView ivRefreshBtn;

  /**
   * Not looked up by ID: bind assigns it the cast root view, so widgetRoot and rootView refer to
   * the same FrameLayout.
   */
  @NonNull
  public final FrameLayout widgetRoot;

  public WeatherWidgetComprehensive4x3Binding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgView, @NonNull TextView tvAddress, @NonNull ImageView ivWeatherIcon, @NonNull TextView tvTemperature, @NonNull TextView tvHourly1, @NonNull ImageView ivHourlyIcon1, @NonNull TextView tvHourlyTemperature1, @NonNull TextView tvHourly2, @NonNull ImageView ivHourlyIcon2, @NonNull TextView tvHourlyTemperature2, @NonNull TextView tvHourly3, @NonNull ImageView ivHourlyIcon3, @NonNull TextView tvHourlyTemperature3, @NonNull TextView tvDayOfWeek1, @NonNull TextView tvDate1, @NonNull ImageView ivWeatherIconAm1, @NonNull TextView tvIconSlash1, @NonNull ImageView ivWeatherIconPm1, @NonNull TextView tvPrecipitationProbabilityAm1, @NonNull TextView tvPrecipitationProbabilityPm1, @NonNull TextView tvTemperatureAm1, @NonNull TextView tvTemperatureSlash1, @NonNull TextView tvTemperaturePm1, @NonNull TextView tvDayOfWeek2, @NonNull TextView tvDate2, @NonNull ImageView ivWeatherIconAm2, @NonNull TextView tvIconSlash2, @NonNull ImageView ivWeatherIconPm2, @NonNull TextView tvPrecipitationProbabilityAm2, @NonNull TextView tvPrecipitationProbabilityPm2, @NonNull TextView tvTemperatureAm2, @NonNull TextView tvTemperatureSlash2, @NonNull TextView tvTemperaturePm2, @NonNull TextView tvDayOfWeek3, @NonNull TextView tvDate3, @NonNull ImageView ivWeatherIconAm3, @NonNull TextView tvIconSlash3, @NonNull ImageView ivWeatherIconPm3, @NonNull TextView tvPrecipitationProbabilityAm3, @NonNull TextView tvPrecipitationProbabilityPm3, @NonNull TextView tvTemperatureAm3, @NonNull TextView tvTemperatureSlash3, @NonNull TextView tvTemperaturePm3, @NonNull TextView tvDayOfWeek4, @NonNull TextView tvDate4, @NonNull ImageView ivWeatherIconAm4, @NonNull TextView tvIconSlash4, @NonNull ImageView ivWeatherIconPm4, @NonNull TextView tvPrecipitationProbabilityAm4, @NonNull TextView tvPrecipitationProbabilityPm4, @NonNull TextView tvTemperatureAm4, @NonNull TextView tvTemperatureSlash4, @NonNull TextView tvTemperaturePm4, @NonNull ImageView ivRefreshBtn, @NonNull FrameLayout widgetRoot) {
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
    this.tvDayOfWeek1 = tvDayOfWeek1;
    this.tvDate1 = tvDate1;
    this.ivWeatherIconAm1 = ivWeatherIconAm1;
    this.tvIconSlash1 = tvIconSlash1;
    this.ivWeatherIconPm1 = ivWeatherIconPm1;
    this.tvPrecipitationProbabilityAm1 = tvPrecipitationProbabilityAm1;
    this.tvPrecipitationProbabilityPm1 = tvPrecipitationProbabilityPm1;
    this.tvTemperatureAm1 = tvTemperatureAm1;
    this.tvTemperatureSlash1 = tvTemperatureSlash1;
    this.tvTemperaturePm1 = tvTemperaturePm1;
    this.tvDayOfWeek2 = tvDayOfWeek2;
    this.tvDate2 = tvDate2;
    this.ivWeatherIconAm2 = ivWeatherIconAm2;
    this.tvIconSlash2 = tvIconSlash2;
    this.ivWeatherIconPm2 = ivWeatherIconPm2;
    this.tvPrecipitationProbabilityAm2 = tvPrecipitationProbabilityAm2;
    this.tvPrecipitationProbabilityPm2 = tvPrecipitationProbabilityPm2;
    this.tvTemperatureAm2 = tvTemperatureAm2;
    this.tvTemperatureSlash2 = tvTemperatureSlash2;
    this.tvTemperaturePm2 = tvTemperaturePm2;
    this.tvDayOfWeek3 = tvDayOfWeek3;
    this.tvDate3 = tvDate3;
    this.ivWeatherIconAm3 = ivWeatherIconAm3;
    this.tvIconSlash3 = tvIconSlash3;
    this.ivWeatherIconPm3 = ivWeatherIconPm3;
    this.tvPrecipitationProbabilityAm3 = tvPrecipitationProbabilityAm3;
    this.tvPrecipitationProbabilityPm3 = tvPrecipitationProbabilityPm3;
    this.tvTemperatureAm3 = tvTemperatureAm3;
    this.tvTemperatureSlash3 = tvTemperatureSlash3;
    this.tvTemperaturePm3 = tvTemperaturePm3;
    this.tvDayOfWeek4 = tvDayOfWeek4;
    this.tvDate4 = tvDate4;
    this.ivWeatherIconAm4 = ivWeatherIconAm4;
    this.tvIconSlash4 = tvIconSlash4;
    this.ivWeatherIconPm4 = ivWeatherIconPm4;
    this.tvPrecipitationProbabilityAm4 = tvPrecipitationProbabilityAm4;
    this.tvPrecipitationProbabilityPm4 = tvPrecipitationProbabilityPm4;
    this.tvTemperatureAm4 = tvTemperatureAm4;
    this.tvTemperatureSlash4 = tvTemperatureSlash4;
    this.tvTemperaturePm4 = tvTemperaturePm4;
    this.ivRefreshBtn = ivRefreshBtn;
    this.widgetRoot = widgetRoot;
  }

  /**
   * Satisfies ViewBinding; for a binding built by bind this returns the same object as widgetRoot.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout parameters from the layout file are not applied
   * and the view stays detached.
   */
  @NonNull
  public static WeatherWidgetComprehensive4x3Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetComprehensive4x3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build layout parameters for the root; attach is
    // false so the view is added at most once below, and attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.weatherlib_widget_comprehensive_4x3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a FrameLayout root whose descendants contain all 54 IDs; findChildViewById searches
   * inside the root's children rather than the root itself, so a root that is not a ViewGroup
   * fails on the very first ID.
   */
  @NonNull
  public static WeatherWidgetComprehensive4x3Binding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump past the constructor call, and id keeps the
    // last ID assigned, which is the one that failed. For example, if only tv_date3 is missing, 34
    // lookups succeed, the 35th returns null and the exception carries tv_date3's resource name.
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

      // Hourly slots are resolved slot by slot, label, icon and temperature for slot 1, then 2,
      // then 3; lookups 5 to 13 in all.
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

      // Day row 1 begins at lookup 14; its ten views are resolved in the same order the fields are
      // declared.
      id = R.id.tv_day_of_week1;
      TextView tvDayOfWeek1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek1 == null) {
        break missingId;
      }

      id = R.id.tv_date1;
      TextView tvDate1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDate1 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_am1;
      ImageView ivWeatherIconAm1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconAm1 == null) {
        break missingId;
      }

      id = R.id.tv_icon_slash1;
      TextView tvIconSlash1 = ViewBindings.findChildViewById(rootView, id);
      if (tvIconSlash1 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_pm1;
      ImageView ivWeatherIconPm1 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconPm1 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_am1;
      TextView tvPrecipitationProbabilityAm1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityAm1 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_pm1;
      TextView tvPrecipitationProbabilityPm1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityPm1 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_am1;
      TextView tvTemperatureAm1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureAm1 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_slash1;
      TextView tvTemperatureSlash1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureSlash1 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_pm1;
      TextView tvTemperaturePm1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperaturePm1 == null) {
        break missingId;
      }

      // Day row 2, lookups 24 to 33.
      id = R.id.tv_day_of_week2;
      TextView tvDayOfWeek2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek2 == null) {
        break missingId;
      }

      id = R.id.tv_date2;
      TextView tvDate2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDate2 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_am2;
      ImageView ivWeatherIconAm2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconAm2 == null) {
        break missingId;
      }

      id = R.id.tv_icon_slash2;
      TextView tvIconSlash2 = ViewBindings.findChildViewById(rootView, id);
      if (tvIconSlash2 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_pm2;
      ImageView ivWeatherIconPm2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconPm2 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_am2;
      TextView tvPrecipitationProbabilityAm2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityAm2 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_pm2;
      TextView tvPrecipitationProbabilityPm2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityPm2 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_am2;
      TextView tvTemperatureAm2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureAm2 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_slash2;
      TextView tvTemperatureSlash2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureSlash2 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_pm2;
      TextView tvTemperaturePm2 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperaturePm2 == null) {
        break missingId;
      }

      // Day row 3, lookups 34 to 43.
      id = R.id.tv_day_of_week3;
      TextView tvDayOfWeek3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek3 == null) {
        break missingId;
      }

      id = R.id.tv_date3;
      TextView tvDate3 = ViewBindings.findChildViewById(rootView, id);
      if (tvDate3 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_am3;
      ImageView ivWeatherIconAm3 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconAm3 == null) {
        break missingId;
      }

      id = R.id.tv_icon_slash3;
      TextView tvIconSlash3 = ViewBindings.findChildViewById(rootView, id);
      if (tvIconSlash3 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_pm3;
      ImageView ivWeatherIconPm3 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconPm3 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_am3;
      TextView tvPrecipitationProbabilityAm3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityAm3 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_pm3;
      TextView tvPrecipitationProbabilityPm3 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityPm3 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_am3;
      TextView tvTemperatureAm3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureAm3 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_slash3;
      TextView tvTemperatureSlash3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureSlash3 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_pm3;
      TextView tvTemperaturePm3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperaturePm3 == null) {
        break missingId;
      }

      // Day row 4, lookups 44 to 53; a miss anywhere here still discards every view already found.
      id = R.id.tv_day_of_week4;
      TextView tvDayOfWeek4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek4 == null) {
        break missingId;
      }

      id = R.id.tv_date4;
      TextView tvDate4 = ViewBindings.findChildViewById(rootView, id);
      if (tvDate4 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_am4;
      ImageView ivWeatherIconAm4 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconAm4 == null) {
        break missingId;
      }

      id = R.id.tv_icon_slash4;
      TextView tvIconSlash4 = ViewBindings.findChildViewById(rootView, id);
      if (tvIconSlash4 == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon_pm4;
      ImageView ivWeatherIconPm4 = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIconPm4 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_am4;
      TextView tvPrecipitationProbabilityAm4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityAm4 == null) {
        break missingId;
      }

      id = R.id.tv_precipitation_probability_pm4;
      TextView tvPrecipitationProbabilityPm4 = ViewBindings.findChildViewById(rootView, id);
      if (tvPrecipitationProbabilityPm4 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_am4;
      TextView tvTemperatureAm4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureAm4 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_slash4;
      TextView tvTemperatureSlash4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperatureSlash4 == null) {
        break missingId;
      }

      id = R.id.tv_temperature_pm4;
      TextView tvTemperaturePm4 = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperaturePm4 == null) {
        break missingId;
      }

      // Lookup 54, the last one by ID; after it only the cast of the root remains before the
      // binding is built.
      id = R.id.iv_refresh_btn;
      ImageView ivRefreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivRefreshBtn == null) {
        break missingId;
      }

      // No lookup: widgetRoot is the root itself, so this cast and the one in the constructor call
      // yield the same object; a non-FrameLayout root throws ClassCastException here after every
      // lookup succeeded.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      // Arguments must follow the constructor's parameter order exactly; since most are TextViews,
      // a swapped pair still compiles but binds each field to the other's view.
      return new WeatherWidgetComprehensive4x3Binding((FrameLayout) rootView, ivBgView, tvAddress, ivWeatherIcon, tvTemperature, tvHourly1, ivHourlyIcon1, tvHourlyTemperature1, tvHourly2, ivHourlyIcon2, tvHourlyTemperature2, tvHourly3, ivHourlyIcon3, tvHourlyTemperature3, tvDayOfWeek1, tvDate1, ivWeatherIconAm1, tvIconSlash1, ivWeatherIconPm1, tvPrecipitationProbabilityAm1, tvPrecipitationProbabilityPm1, tvTemperatureAm1, tvTemperatureSlash1, tvTemperaturePm1, tvDayOfWeek2, tvDate2, ivWeatherIconAm2, tvIconSlash2, ivWeatherIconPm2, tvPrecipitationProbabilityAm2, tvPrecipitationProbabilityPm2, tvTemperatureAm2, tvTemperatureSlash2, tvTemperaturePm2, tvDayOfWeek3, tvDate3, ivWeatherIconAm3, tvIconSlash3, ivWeatherIconPm3, tvPrecipitationProbabilityAm3, tvPrecipitationProbabilityPm3, tvTemperatureAm3, tvTemperatureSlash3, tvTemperaturePm3, tvDayOfWeek4, tvDate4, ivWeatherIconAm4, tvIconSlash4, ivWeatherIconPm4, tvPrecipitationProbabilityAm4, tvPrecipitationProbabilityPm4, tvTemperatureAm4, tvTemperatureSlash4, tvTemperaturePm4, ivRefreshBtn, widgetRoot);
    }
    // Reached only through a break; getResourceName turns the failed integer ID into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind declare nothing and the exception propagates to whichever
    // caller inflated or bound the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
