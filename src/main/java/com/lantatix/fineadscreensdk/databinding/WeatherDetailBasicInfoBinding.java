/*
 * Binds the basic-info block of the weather detail screen, a ConstraintLayout with a Compose host,
 * two guidelines, two linear containers and seven text views, to typed fields. The inflate
 * overloads produce the view tree and then call bind, which looks up all fourteen children in a
 * fixed order and constructs the binding only if every lookup succeeds. A missing child stops the
 * lookups at that point and raises a NullPointerException naming the child's id, so callers either
 * get every field non-null or no binding at all. getRoot returns the same ConstraintLayout that
 * bind received.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherDetailBasicInfoBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComposeView composeReport;

  @NonNull
  public final View div;

  @NonNull
  public final FrameLayout flIconContainer;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final LinearLayout llStatusContainer;

  @NonNull
  public final LinearLayout llTemperatureContainer;

  @NonNull
  public final TextView tvCurTemp;

  @NonNull
  public final TextView tvMaxTemp;

  @NonNull
  public final TextView tvMinTemp;

  @NonNull
  public final TextView tvSensibleTemp;

  @NonNull
  public final TextView tvTempCompare;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView tvWeatherText;

  public WeatherDetailBasicInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeReport, @NonNull View div,
      @NonNull FrameLayout flIconContainer, @NonNull Guideline guidelineCenter,
      @NonNull Guideline guidelineStart, @NonNull LinearLayout llStatusContainer,
      @NonNull LinearLayout llTemperatureContainer, @NonNull TextView tvCurTemp,
      @NonNull TextView tvMaxTemp, @NonNull TextView tvMinTemp,
      @NonNull TextView tvSensibleTemp, @NonNull TextView tvTempCompare,
      @NonNull TextView tvTempUnit, @NonNull TextView tvWeatherText) {
    this.rootView = rootView;
    this.composeReport = composeReport;
    this.div = div;
    this.flIconContainer = flIconContainer;
    this.guidelineCenter = guidelineCenter;
    this.guidelineStart = guidelineStart;
    this.llStatusContainer = llStatusContainer;
    this.llTemperatureContainer = llTemperatureContainer;
    this.tvCurTemp = tvCurTemp;
    this.tvMaxTemp = tvMaxTemp;
    this.tvMinTemp = tvMinTemp;
    this.tvSensibleTemp = tvSensibleTemp;
    this.tvTempCompare = tvTempCompare;
    this.tvTempUnit = tvTempUnit;
    this.tvWeatherText = tvWeatherText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDetailBasicInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with a null parent and false, so nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDetailBasicInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the inflater always returns the
    // layout's own root; passing parent still gives it parent-specific layout params.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_basic_info, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, which requires a non-null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDetailBasicInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      // Lookups run in this order, so if both tv_max_temp and tv_min_temp are absent only
      // tv_max_temp is reported and tv_min_temp is never searched.
      id = R.id.compose_report;
      ComposeView composeReport = ViewBindings.findChildViewById(rootView, id);
      if (composeReport == null) {
        break missingId;
      }

      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.fl_icon_container;
      FrameLayout flIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flIconContainer == null) {
        break missingId;
      }

      id = R.id.guideline_center;
      // Found by id like any other child; a layout that drops either guideline makes bind fail
      // even though guidelines draw nothing.
      Guideline guidelineCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.ll_status_container;
      LinearLayout llStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (llStatusContainer == null) {
        break missingId;
      }

      id = R.id.ll_temperature_container;
      LinearLayout llTemperatureContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTemperatureContainer == null) {
        break missingId;
      }

      id = R.id.tv_cur_temp;
      TextView tvCurTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTemp == null) {
        break missingId;
      }

      id = R.id.tv_max_temp;
      TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemp == null) {
        break missingId;
      }

      id = R.id.tv_min_temp;
      TextView tvMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_sensible_temp;
      TextView tvSensibleTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvSensibleTemp == null) {
        break missingId;
      }

      id = R.id.tv_temp_compare;
      TextView tvTempCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvTempCompare == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.tv_weather_text;
      TextView tvWeatherText = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherText == null) {
        break missingId;
      }

      // Every lookup succeeded; the root must be a ConstraintLayout or this cast throws
      // ClassCastException instead of the NullPointerException below.
      return new WeatherDetailBasicInfoBinding((ConstraintLayout) rootView, composeReport, div,
          flIconContainer, guidelineCenter, guidelineStart, llStatusContainer,
          llTemperatureContainer, tvCurTemp, tvMaxTemp, tvMinTemp, tvSensibleTemp, tvTempCompare,
          tvTempUnit, tvWeatherText);
    }
    // Example: a layout lacking tv_temp_unit gives the message "Missing required view with ID:
    // com.lantatix.fineadscreensdk:id/tv_temp_unit".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
