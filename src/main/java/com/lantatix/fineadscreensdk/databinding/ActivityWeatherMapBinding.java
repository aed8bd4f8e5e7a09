/*
 * Gives the weather map screen typed access to its banner include and divider, six tab icon and
 * label pairs (dust, nationwide, pollen, rain, storm, wind), the tab row and the content frame.
 * bind looks up the 16 children starting with the banner, which is wrapped in
 * BannerContainerBinding right after it is found, then the divider, the six icons, the tab row,
 * the six labels and the content frame. The binding is constructed only when all are present; a
 * missing ID ends the lookup with a NullPointerException naming it, and the root must be a
 * ConstraintLayout.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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
 * View binding of R.layout.weatherlib_activity_weather_map: the weather map screen's content area, its tab bar and the banner slot.
 */
public final class ActivityWeatherMapBinding implements ViewBinding {
  /**
   * getRoot hands out this field; it is the view bind was given, cast to ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * The banner include, held as its own binding so the views inside it are reached through it.
   */
  @NonNull
  public final BannerContainerBinding bannerAdContainer;

  @NonNull
  public final View divBanner;

  @NonNull
  public final ImageView ivIconDust;

  @NonNull
  public final ImageView ivIconNationwide;

  @NonNull
  public final ImageView ivIconPollen;

  @NonNull
  public final ImageView ivIconRain;

  @NonNull
  public final ImageView ivIconStorm;

  @NonNull
  public final ImageView ivIconWind;

  /**
   * Icons and labels are separate fields per tab, so nothing here ties ivIconRain to tvRain; each
   * is updated on its own.
   */
  @NonNull
  public final LinearLayout llTabContainer;

  @NonNull
  public final TextView tvDust;

  @NonNull
  public final TextView tvNationwide;

  @NonNull
  public final TextView tvPollen;

  @NonNull
  public final TextView tvRain;

  @NonNull
  public final TextView tvStorm;

  @NonNull
  public final TextView tvWind;

  /**
   * bind only checks that this frame exists; it holds whatever the layout puts in it until the
   * screen code changes it.
   */
  @NonNull
  public final FrameLayout weatherMapContentContainer;

  /**
   * Public, so callers can build it directly, bypassing bind's checks and taking on the non-null
   * rule themselves.
   */
  public ActivityWeatherMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull BannerContainerBinding bannerAdContainer,
      @NonNull View divBanner,
      @NonNull ImageView ivIconDust,
      @NonNull ImageView ivIconNationwide,
      @NonNull ImageView ivIconPollen,
      @NonNull ImageView ivIconRain,
      @NonNull ImageView ivIconStorm,
      @NonNull ImageView ivIconWind,
      @NonNull LinearLayout llTabContainer,
      @NonNull TextView tvDust,
      @NonNull TextView tvNationwide,
      @NonNull TextView tvPollen,
      @NonNull TextView tvRain,
      @NonNull TextView tvStorm,
      @NonNull TextView tvWind,
      @NonNull FrameLayout weatherMapContentContainer) {
    this.root = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.divBanner = divBanner;
    this.ivIconDust = ivIconDust;
    this.ivIconNationwide = ivIconNationwide;
    this.ivIconPollen = ivIconPollen;
    this.ivIconRain = ivIconRain;
    this.ivIconStorm = ivIconStorm;
    this.ivIconWind = ivIconWind;
    this.llTabContainer = llTabContainer;
    this.tvDust = tvDust;
    this.tvNationwide = tvNationwide;
    this.tvPollen = tvPollen;
    this.tvRain = tvRain;
    this.tvStorm = tvStorm;
    this.tvWind = tvWind;
    this.weatherMapContentContainer = weatherMapContentContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityWeatherMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attach stays false so the return value is the
    // inflated root, not the parent.
    View root = inflater.inflate(R.layout.weatherlib_activity_weather_map, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherMapBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the lookup in progress, so the code after the block can name the
    // view that was absent.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainerView = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainerView == null) {
        break missingId;
      }
      // Wrapped right after its own null check, before any other child is looked up.
      BannerContainerBinding bannerAdContainer = BannerContainerBinding.bind(bannerAdContainerView);

      // The order here decides which ID is reported: with div_banner and tv_wind both absent, the
      // message names div_banner.
      id = R.id.div_banner;
      View divBanner = ViewBindings.findChildViewById(rootView, id);
      if (divBanner == null) {
        break missingId;
      }

      id = R.id.iv_icon_dust;
      ImageView ivIconDust = ViewBindings.findChildViewById(rootView, id);
      if (ivIconDust == null) {
        break missingId;
      }

      id = R.id.iv_icon_nationwide;
      ImageView ivIconNationwide = ViewBindings.findChildViewById(rootView, id);
      if (ivIconNationwide == null) {
        break missingId;
      }

      id = R.id.iv_icon_pollen;
      ImageView ivIconPollen = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPollen == null) {
        break missingId;
      }

      id = R.id.iv_icon_rain;
      ImageView ivIconRain = ViewBindings.findChildViewById(rootView, id);
      if (ivIconRain == null) {
        break missingId;
      }

      id = R.id.iv_icon_storm;
      ImageView ivIconStorm = ViewBindings.findChildViewById(rootView, id);
      if (ivIconStorm == null) {
        break missingId;
      }

      id = R.id.iv_icon_wind;
      ImageView ivIconWind = ViewBindings.findChildViewById(rootView, id);
      if (ivIconWind == null) {
        break missingId;
      }

      id = R.id.ll_tab_container;
      LinearLayout llTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTabContainer == null) {
        break missingId;
      }

      id = R.id.tv_dust;
      TextView tvDust = ViewBindings.findChildViewById(rootView, id);
      if (tvDust == null) {
        break missingId;
      }

      id = R.id.tv_nationwide;
      TextView tvNationwide = ViewBindings.findChildViewById(rootView, id);
      if (tvNationwide == null) {
        break missingId;
      }

      id = R.id.tv_pollen;
      TextView tvPollen = ViewBindings.findChildViewById(rootView, id);
      if (tvPollen == null) {
        break missingId;
      }

      id = R.id.tv_rain;
      TextView tvRain = ViewBindings.findChildViewById(rootView, id);
      if (tvRain == null) {
        break missingId;
      }

      id = R.id.tv_storm;
      TextView tvStorm = ViewBindings.findChildViewById(rootView, id);
      if (tvStorm == null) {
        break missingId;
      }

      id = R.id.tv_wind;
      TextView tvWind = ViewBindings.findChildViewById(rootView, id);
      if (tvWind == null) {
        break missingId;
      }

      id = R.id.weather_map_content_container;
      FrameLayout weatherMapContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapContentContainer == null) {
        break missingId;
      }

      // Reached only when all 16 lookups found their views; the cast fails with ClassCastException
      // for any root that is not a ConstraintLayout.
      return new ActivityWeatherMapBinding((ConstraintLayout) rootView, bannerAdContainer, divBanner, ivIconDust, ivIconNationwide, ivIconPollen, ivIconRain, ivIconStorm, ivIconWind, llTabContainer, tvDust, tvNationwide, tvPollen, tvRain, tvStorm, tvWind, weatherMapContentContainer);
    }
    // The ID is turned into its resource name, in the package:id/entry form, so the message is
    // readable in a crash log.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
