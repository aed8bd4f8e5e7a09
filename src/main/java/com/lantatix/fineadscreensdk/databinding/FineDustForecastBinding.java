/*
 * Keeps typed references to the two forecast rows of
 * R.layout.weatherlib_detail_view_fine_dust_forecast. The rows are for tomorrow and the day after,
 * and each has a date text plus a container, icon and text for both PM10 and PM25. It can be
 * inflated or bound alone, but FineDustBinding.bind also calls bind on the view included under
 * R.id.dust_forecast. For that reason, an absent view here surfaces as an exception thrown out of
 * the fine-dust card's binding. The private constructor leaves bind as the only way to build an
 * instance, after all fourteen lookups have succeeded.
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
 * View binding for the tomorrow / day-after-tomorrow rows of the fine-dust card.
 */
public final class FineDustForecastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields come in a grid: each of the two days has, for each of PM10 and PM25, one container,
   * one icon and one text. There is one date text per day.
   */
  @NonNull
  public final ImageView ivDustAfterTomorrowPm10;

  @NonNull
  public final ImageView ivDustAfterTomorrowPm25;

  @NonNull
  public final ImageView ivDustTomorrowPm10;

  @NonNull
  public final ImageView ivDustTomorrowPm25;

  @NonNull
  public final LinearLayout llDustAfterTomorrowContainerPm10;

  @NonNull
  public final LinearLayout llDustAfterTomorrowContainerPm25;

  @NonNull
  public final LinearLayout llDustTomorrowContainerPm10;

  @NonNull
  public final LinearLayout llDustTomorrowContainerPm25;

  @NonNull
  public final TextView tvDustAfterTomorrowDate;

  @NonNull
  public final TextView tvDustAfterTomorrowPm10;

  @NonNull
  public final TextView tvDustAfterTomorrowPm25;

  @NonNull
  public final TextView tvDustTomorrowDate;

  @NonNull
  public final TextView tvDustTomorrowPm10;

  @NonNull
  public final TextView tvDustTomorrowPm25;

  /**
   * Private; reached only through bind, including when bind runs for the card that includes this
   * layout.
   */
  private FineDustForecastBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivDustAfterTomorrowPm10,
      @NonNull ImageView ivDustAfterTomorrowPm25,
      @NonNull ImageView ivDustTomorrowPm10,
      @NonNull ImageView ivDustTomorrowPm25,
      @NonNull LinearLayout llDustAfterTomorrowContainerPm10,
      @NonNull LinearLayout llDustAfterTomorrowContainerPm25,
      @NonNull LinearLayout llDustTomorrowContainerPm10,
      @NonNull LinearLayout llDustTomorrowContainerPm25,
      @NonNull TextView tvDustAfterTomorrowDate,
      @NonNull TextView tvDustAfterTomorrowPm10,
      @NonNull TextView tvDustAfterTomorrowPm25,
      @NonNull TextView tvDustTomorrowDate,
      @NonNull TextView tvDustTomorrowPm10,
      @NonNull TextView tvDustTomorrowPm25) {
    this.rootView = rootView;
    this.ivDustAfterTomorrowPm10 = ivDustAfterTomorrowPm10;
    this.ivDustAfterTomorrowPm25 = ivDustAfterTomorrowPm25;
    this.ivDustTomorrowPm10 = ivDustTomorrowPm10;
    this.ivDustTomorrowPm25 = ivDustTomorrowPm25;
    this.llDustAfterTomorrowContainerPm10 = llDustAfterTomorrowContainerPm10;
    this.llDustAfterTomorrowContainerPm25 = llDustAfterTomorrowContainerPm25;
    this.llDustTomorrowContainerPm10 = llDustTomorrowContainerPm10;
    this.llDustTomorrowContainerPm25 = llDustTomorrowContainerPm25;
    this.tvDustAfterTomorrowDate = tvDustAfterTomorrowDate;
    this.tvDustAfterTomorrowPm10 = tvDustAfterTomorrowPm10;
    this.tvDustAfterTomorrowPm25 = tvDustAfterTomorrowPm25;
    this.tvDustTomorrowDate = tvDustTomorrowDate;
    this.tvDustTomorrowPm10 = tvDustTomorrowPm10;
    this.tvDustTomorrowPm25 = tvDustTomorrowPm25;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FineDustForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FineDustForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout params here. Adding to it happens below when the flag is
    // true, and fails with NullPointerException if the parent is null.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_fine_dust_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FineDustForecastBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      // The fourteen lookups run in field order: icons, containers, then texts. The first absent
      // ID ends the search, and the remaining views are not checked.
      id = R.id.iv_dust_after_tomorrow_pm10;
      ImageView ivDustAfterTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustAfterTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.iv_dust_after_tomorrow_pm25;
      ImageView ivDustAfterTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustAfterTomorrowPm25 == null) {
        break missingId;
      }

      id = R.id.iv_dust_tomorrow_pm10;
      ImageView ivDustTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.iv_dust_tomorrow_pm25;
      ImageView ivDustTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (ivDustTomorrowPm25 == null) {
        break missingId;
      }

      id = R.id.ll_dust_after_tomorrow_container_pm10;
      LinearLayout llDustAfterTomorrowContainerPm10 = ViewBindings.findChildViewById(rootView, id);
      if (llDustAfterTomorrowContainerPm10 == null) {
        break missingId;
      }

      id = R.id.ll_dust_after_tomorrow_container_pm25;
      LinearLayout llDustAfterTomorrowContainerPm25 = ViewBindings.findChildViewById(rootView, id);
      if (llDustAfterTomorrowContainerPm25 == null) {
        break missingId;
      }

      id = R.id.ll_dust_tomorrow_container_pm10;
      LinearLayout llDustTomorrowContainerPm10 = ViewBindings.findChildViewById(rootView, id);
      if (llDustTomorrowContainerPm10 == null) {
        break missingId;
      }

      id = R.id.ll_dust_tomorrow_container_pm25;
      LinearLayout llDustTomorrowContainerPm25 = ViewBindings.findChildViewById(rootView, id);
      if (llDustTomorrowContainerPm25 == null) {
        break missingId;
      }

      id = R.id.tv_dust_after_tomorrow_date;
      TextView tvDustAfterTomorrowDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDustAfterTomorrowDate == null) {
        break missingId;
      }

      id = R.id.tv_dust_after_tomorrow_pm10;
      TextView tvDustAfterTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustAfterTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.tv_dust_after_tomorrow_pm25;
      TextView tvDustAfterTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustAfterTomorrowPm25 == null) {
        break missingId;
      }

      id = R.id.tv_dust_tomorrow_date;
      TextView tvDustTomorrowDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTomorrowDate == null) {
        break missingId;
      }

      id = R.id.tv_dust_tomorrow_pm10;
      TextView tvDustTomorrowPm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTomorrowPm10 == null) {
        break missingId;
      }

      id = R.id.tv_dust_tomorrow_pm25;
      TextView tvDustTomorrowPm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTomorrowPm25 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, whether it came from inflate or from the card's included
      // view, or the cast throws ClassCastException.
      return new FineDustForecastBinding((LinearLayout) rootView, ivDustAfterTomorrowPm10, ivDustAfterTomorrowPm25, ivDustTomorrowPm10, ivDustTomorrowPm25, llDustAfterTomorrowContainerPm10, llDustAfterTomorrowContainerPm25, llDustTomorrowContainerPm10, llDustTomorrowContainerPm25, tvDustAfterTomorrowDate, tvDustAfterTomorrowPm10, tvDustAfterTomorrowPm25, tvDustTomorrowDate, tvDustTomorrowPm10, tvDustTomorrowPm25);
    }
    // Example: without tv_dust_after_tomorrow_date, the message ends in
    // ":id/tv_dust_after_tomorrow_date". When bound from the card, that exception passes up
    // through FineDustBinding.bind unchanged.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
