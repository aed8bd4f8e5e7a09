/*
 * Gives typed access to the twelve child views of the weatherlib_detail_view_middle_forecast_item
 * layout. The inflate overloads inflate that layout and pass its root to bind. bind checks each
 * child by ID, then either throws on the first one not found or builds the binding through the
 * private constructor. Because that constructor is private, every instance comes from bind and has
 * all its fields set.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * View binding for one day row of the weekly forecast card.
 */
public final class MiddleForecastItemBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers get it through getRoot, which returns the view bind
   * received, cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * AM and PM image views; each half has its own text view and precipitation-probability text view
   * further down.
   */
  @NonNull
  public final ImageView ivMiddleForecastAm;

  @NonNull
  public final ImageView ivMiddleForecastPm;

  /**
   * The date and temperature containers are looked up like any leaf view, so removing either from
   * the layout makes bind throw.
   */
  @NonNull
  public final LinearLayout llDateContainer;

  @NonNull
  public final LinearLayout llTempContainer;

  @NonNull
  public final TextView tvMiddleForecastAmPrecipitationProbability;

  @NonNull
  public final TextView tvMiddleForecastAmText;

  @NonNull
  public final TextView tvMiddleForecastDate;

  @NonNull
  public final TextView tvMiddleForecastDayofweek;

  @NonNull
  public final TextView tvMiddleForecastMaxTemp;

  @NonNull
  public final TextView tvMiddleForecastMinTemp;

  @NonNull
  public final TextView tvMiddleForecastPmPrecipitationProbability;

  @NonNull
  public final TextView tvMiddleForecastPmText;

  private MiddleForecastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMiddleForecastAm,
      @NonNull ImageView ivMiddleForecastPm,
      @NonNull LinearLayout llDateContainer,
      @NonNull LinearLayout llTempContainer,
      @NonNull TextView tvMiddleForecastAmPrecipitationProbability,
      @NonNull TextView tvMiddleForecastAmText,
      @NonNull TextView tvMiddleForecastDate,
      @NonNull TextView tvMiddleForecastDayofweek,
      @NonNull TextView tvMiddleForecastMaxTemp,
      @NonNull TextView tvMiddleForecastMinTemp,
      @NonNull TextView tvMiddleForecastPmPrecipitationProbability,
      @NonNull TextView tvMiddleForecastPmText) {
    this.rootView = rootView;
    this.ivMiddleForecastAm = ivMiddleForecastAm;
    this.ivMiddleForecastPm = ivMiddleForecastPm;
    this.llDateContainer = llDateContainer;
    this.llTempContainer = llTempContainer;
    this.tvMiddleForecastAmPrecipitationProbability = tvMiddleForecastAmPrecipitationProbability;
    this.tvMiddleForecastAmText = tvMiddleForecastAmText;
    this.tvMiddleForecastDate = tvMiddleForecastDate;
    this.tvMiddleForecastDayofweek = tvMiddleForecastDayofweek;
    this.tvMiddleForecastMaxTemp = tvMiddleForecastMaxTemp;
    this.tvMiddleForecastMinTemp = tvMiddleForecastMinTemp;
    this.tvMiddleForecastPmPrecipitationProbability = tvMiddleForecastPmPrecipitationProbability;
    this.tvMiddleForecastPmText = tvMiddleForecastPmText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MiddleForecastItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root keeps no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiddleForecastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not handed to the inflater; the root is attached by the explicit addView,
    // which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_middle_forecast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a root already added to parent stays added, and no binding is returned.
    return bind(root);
  }

  @NonNull
  public static MiddleForecastItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      // Lookups run in constructor order: both icons, both containers, then the eight text views.
      // Example: if only tv_middle_forecast_min_temp is missing, the first nine lookups succeed,
      // the tenth returns null, and the message names tv_middle_forecast_min_temp.
      id = R.id.iv_middle_forecast_am;
      ImageView ivMiddleForecastAm = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleForecastAm == null) {
        break missingId;
      }

      id = R.id.iv_middle_forecast_pm;
      ImageView ivMiddleForecastPm = ViewBindings.findChildViewById(rootView, id);
      if (ivMiddleForecastPm == null) {
        break missingId;
      }

      id = R.id.ll_date_container;
      LinearLayout llDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDateContainer == null) {
        break missingId;
      }

      id = R.id.ll_temp_container;
      LinearLayout llTempContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTempContainer == null) {
        break missingId;
      }

      // The generic result of findChildViewById is cast at each assignment. A view with the right
      // ID but a class other than TextView therefore throws ClassCastException rather than the
      // missing-view error.
      id = R.id.tv_middle_forecast_am_precipitation_probability;
      TextView tvMiddleForecastAmPrecipitationProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastAmPrecipitationProbability == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_am_text;
      TextView tvMiddleForecastAmText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastAmText == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_date;
      TextView tvMiddleForecastDate = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastDate == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_dayofweek;
      TextView tvMiddleForecastDayofweek = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastDayofweek == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_max_temp;
      TextView tvMiddleForecastMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastMaxTemp == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_min_temp;
      TextView tvMiddleForecastMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_pm_precipitation_probability;
      TextView tvMiddleForecastPmPrecipitationProbability = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastPmPrecipitationProbability == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_pm_text;
      TextView tvMiddleForecastPmText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastPmText == null) {
        break missingId;
      }

      // Reached only after all twelve lookups found a view; the root cast to ConstraintLayout can
      // still throw ClassCastException for another root type.
      return new MiddleForecastItemBinding((ConstraintLayout) rootView, ivMiddleForecastAm, ivMiddleForecastPm, llDateContainer, llTempContainer, tvMiddleForecastAmPrecipitationProbability, tvMiddleForecastAmText, tvMiddleForecastDate, tvMiddleForecastDayofweek, tvMiddleForecastMaxTemp, tvMiddleForecastMinTemp, tvMiddleForecastPmPrecipitationProbability, tvMiddleForecastPmText);
    }
    // id still holds the failed lookup's ID here; getResourceName converts it to the
    // package:type/entry string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
