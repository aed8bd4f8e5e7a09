/*
 * Gives the pollen detail screen typed, non-null references to its views, so callers reach them
 * without findViewById. inflate builds the layout and hands its root to bind, which looks up each
 * required child by ID in a fixed order and wraps the wide_ad include in its own binding. Only
 * when every lookup succeeds does bind call the private constructor; the first missing ID aborts
 * binding with a NullPointerException naming it. Once built, every field is final, and getRoot
 * returns the FrameLayout that was bound.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

/**
 * View binding for weatherlib_activity_pollen_detail (PollenDetailActivity).
 */
public final class ActivityPollenDetailBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts it to FrameLayout, so a root of any other type fails there
   * with ClassCastException.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final WeatherCommonCardView cvPollenSummary;

  @NonNull
  public final LinearLayout fineAdMiddle;

  @NonNull
  public final ImageView ivInfoBtn;

  @NonNull
  public final ImageView ivPollenIcon;

  @NonNull
  public final ImageView ivWeatherIcon;

  @NonNull
  public final LinearLayout llMoreBtn;

  @NonNull
  public final LinearLayout llWeeklyContainer;

  @NonNull
  public final NestedScrollView svPollen;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPollenDesc;

  @NonNull
  public final TextView tvPollenGrade;

  @NonNull
  public final TextView tvPollenSummary;

  @NonNull
  public final TextView tvTemperature;

  @NonNull
  public final WebView webMap;

  /**
   * The included wide ad layout, held as its own binding rather than a plain View, so its inner
   * views are reached through it.
   */
  @NonNull
  public final WideAdBinding2 wideAd;

  @NonNull
  public final LinearLayout wideAdContainer;

  /**
   * Private, so bind is the only way to build one, and every argument has already passed its null
   * check.
   */
  private ActivityPollenDetailBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnBack,
      @NonNull WeatherCommonCardView cvPollenSummary,
      @NonNull LinearLayout fineAdMiddle,
      @NonNull ImageView ivInfoBtn,
      @NonNull ImageView ivPollenIcon,
      @NonNull ImageView ivWeatherIcon,
      @NonNull LinearLayout llMoreBtn,
      @NonNull LinearLayout llWeeklyContainer,
      @NonNull NestedScrollView svPollen,
      @NonNull TextView tvDate,
      @NonNull TextView tvPollenDesc,
      @NonNull TextView tvPollenGrade,
      @NonNull TextView tvPollenSummary,
      @NonNull TextView tvTemperature,
      @NonNull WebView webMap,
      @NonNull WideAdBinding2 wideAd,
      @NonNull LinearLayout wideAdContainer) {
    this.root = rootView;
    this.btnBack = btnBack;
    this.cvPollenSummary = cvPollenSummary;
    this.fineAdMiddle = fineAdMiddle;
    this.ivInfoBtn = ivInfoBtn;
    this.ivPollenIcon = ivPollenIcon;
    this.ivWeatherIcon = ivWeatherIcon;
    this.llMoreBtn = llMoreBtn;
    this.llWeeklyContainer = llWeeklyContainer;
    this.svPollen = svPollen;
    this.tvDate = tvDate;
    this.tvPollenDesc = tvPollenDesc;
    this.tvPollenGrade = tvPollenGrade;
    this.tvPollenSummary = tvPollenSummary;
    this.tvTemperature = tvTemperature;
    this.webMap = webMap;
    this.wideAd = wideAd;
    this.wideAdContainer = wideAdContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  /**
   * Inflates with no parent, so the root's layout_* attributes have no container to apply to until
   * it is added somewhere.
   */
  @NonNull
  public static ActivityPollenDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPollenDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params suited to it, but attaching stays false
    // here and is done by hand below, so the returned binding wraps the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.weatherlib_activity_pollen_detail, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPollenDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // Each lookup stores its ID before searching, so a break carries the right name out; e.g. with
    // both tv_date and web_map absent only tv_date is reported, because lookups stop at the first
    // gap.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.cv_pollen_summary;
      WeatherCommonCardView cvPollenSummary = ViewBindings.findChildViewById(rootView, id);
      if (cvPollenSummary == null) {
        break missingId;
      }

      id = R.id.fine_ad_middle;
      LinearLayout fineAdMiddle = ViewBindings.findChildViewById(rootView, id);
      if (fineAdMiddle == null) {
        break missingId;
      }

      id = R.id.iv_info_btn;
      ImageView ivInfoBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivInfoBtn == null) {
        break missingId;
      }

      id = R.id.iv_pollen_icon;
      ImageView ivPollenIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPollenIcon == null) {
        break missingId;
      }

      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.ll_more_btn;
      LinearLayout llMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (llMoreBtn == null) {
        break missingId;
      }

      id = R.id.ll_weekly_container;
      LinearLayout llWeeklyContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeeklyContainer == null) {
        break missingId;
      }

      id = R.id.sv_pollen;
      NestedScrollView svPollen = ViewBindings.findChildViewById(rootView, id);
      if (svPollen == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_pollen_desc;
      TextView tvPollenDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPollenDesc == null) {
        break missingId;
      }

      id = R.id.tv_pollen_grade;
      TextView tvPollenGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvPollenGrade == null) {
        break missingId;
      }

      id = R.id.tv_pollen_summary;
      TextView tvPollenSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvPollenSummary == null) {
        break missingId;
      }

      id = R.id.tv_temperature;
      TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvTemperature == null) {
        break missingId;
      }

      id = R.id.web_map;
      WebView webMap = ViewBindings.findChildViewById(rootView, id);
      if (webMap == null) {
        break missingId;
      }

      id = R.id.wide_ad;
      // wide_ad is an include, found as a plain View first so its children can then be bound
      // through WideAdBinding2.
      View wideAdView = ViewBindings.findChildViewById(rootView, id);
      if (wideAdView == null) {
        break missingId;
      }
      WideAdBinding2 wideAd = WideAdBinding2.bind(wideAdView);

      id = R.id.wide_ad_container;
      LinearLayout wideAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (wideAdContainer == null) {
        break missingId;
      }

      // Reached only after all 17 child lookups succeed; the root itself is not searched for, only
      // cast.
      return new ActivityPollenDetailBinding((FrameLayout) rootView, btnBack, cvPollenSummary, fineAdMiddle, ivInfoBtn, ivPollenIcon, ivWeatherIcon, llMoreBtn, llWeeklyContainer, svPollen, tvDate, tvPollenDesc, tvPollenGrade, tvPollenSummary, tvTemperature, webMap, wideAd, wideAdContainer);
    }
    // Turns the numeric ID into its full resource name, in the package:id/tv_date form, so the
    // message points at the layout ID instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
