/*
 * Binds the weatherlib_detail_content layout, a ConstraintLayout root for the weather detail
 * screen. The root holds custom weather views, five ComposeViews, ad card containers, text views
 * and seven included sub-layouts. bind walks the children by id in alphabetical order. Plain views
 * are kept as found. Each included layout is found as a View and passed to its own binding class's
 * bind, and that binding is stored in place of the view. The first missing id in this walk ends it
 * with an exception. Otherwise the constructor receives all thirty-one views and bindings.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.pollen.PollenCardView;
import com.valdavia.weatherlibrary.view.PastWeatherView;
import com.valdavia.weatherlibrary.view.WeatherAnimationView;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;
import com.valdavia.weatherlibrary.view.WeatherDetailAirQualityView;
import com.valdavia.weatherlibrary.view.WeatherDetailFineDustView;
import com.valdavia.weatherlibrary.view.WeatherDetailMiddleForecastView;
import com.valdavia.weatherlibrary.view.WeatherDetailShortForecastView;

/** 
 * View binding for the weatherlib_detail_content layout.
 */
public final class WeatherDetailContentBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills it by casting the root, not by a child lookup.
   */
  @NonNull
  public final ConstraintLayout activityMainContainer;

  @NonNull
  public final WeatherAnimationView animationView;

  @NonNull
  public final WeatherDetailAirQualityView aqiContainer;

  /**
   * A nested binding for an included layout rather than a view; its root is the view found under
   * clothing_container.
   */
  @NonNull
  public final WeatherClothingDetailBinding clothingContainer;

  /**
   * Five ComposeView slots: allergies, index, minute cast, season and UV. bind only locates them
   * and sets no content.
   */
  @NonNull
  public final ComposeView composeAllergies;

  @NonNull
  public final ComposeView composeIndex;

  @NonNull
  public final ComposeView composeMinuteCast;

  @NonNull
  public final ComposeView composeSeason;

  @NonNull
  public final ComposeView composeUv;

  @NonNull
  public final WeatherDetailFineDustView dustContainer;

  /**
   * filter and gradientBg are typed as plain View, so any view type under their ids is accepted.
   */
  @NonNull
  public final View filter;

  @NonNull
  public final View gradientBg;

  @NonNull
  public final IndexContainerBinding indexContainer;

  @NonNull
  public final LinearLayout llTopContainer;

  @NonNull
  public final LinearLayout llWeatherLogo;

  @NonNull
  public final MapContainerBinding mapContainer;

  @NonNull
  public final WeatherDetailMiddleForecastView midForecastContainer;

  /**
   * Ad card containers are WeatherCommonCardView instances, kept separate from the WideAdBinding2
   * fields, which hold included layouts.
   */
  @NonNull
  public final WeatherCommonCardView middleWideAdContainer;

  @NonNull
  public final NewsContainerBinding newsContainer;

  @NonNull
  public final PastWeatherView pastWeatherContainer;

  @NonNull
  public final PollenCardView pollenContainer;

  @NonNull
  public final WeatherDetailShortForecastView shortForecastContainer;

  @NonNull
  public final TextView tvMiddleAdText;

  @NonNull
  public final TextView tvOrigin;

  @NonNull
  public final TextView tvOriginDesc;

  @NonNull
  public final TextView tvWideAdText;

  /**
   * One of three fields of the WideAdBinding2 class; each wraps a different included root.
   */
  @NonNull
  public final WideAdBinding2 wideAd;

  @NonNull
  public final WeatherCommonCardView wideAdContainer;

  @NonNull
  public final WideAdBinding2 wideBottomAd;

  @NonNull
  public final WideAdBinding2 wideMiddleAd;

  /**
   * Takes the thirty-one pieces in field order and does no checks, so any caller other than bind
   * must supply non-null values itself.
   */
  public WeatherDetailContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activityMainContainer,
      @NonNull WeatherAnimationView animationView,
      @NonNull WeatherDetailAirQualityView aqiContainer,
      @NonNull WeatherClothingDetailBinding clothingContainer,
      @NonNull ComposeView composeAllergies, @NonNull ComposeView composeIndex,
      @NonNull ComposeView composeMinuteCast, @NonNull ComposeView composeSeason,
      @NonNull ComposeView composeUv, @NonNull WeatherDetailFineDustView dustContainer,
      @NonNull View filter, @NonNull View gradientBg, @NonNull IndexContainerBinding indexContainer,
      @NonNull LinearLayout llTopContainer, @NonNull LinearLayout llWeatherLogo,
      @NonNull MapContainerBinding mapContainer,
      @NonNull WeatherDetailMiddleForecastView midForecastContainer,
      @NonNull WeatherCommonCardView middleWideAdContainer,
      @NonNull NewsContainerBinding newsContainer, @NonNull PastWeatherView pastWeatherContainer,
      @NonNull PollenCardView pollenContainer,
      @NonNull WeatherDetailShortForecastView shortForecastContainer,
      @NonNull TextView tvMiddleAdText, @NonNull TextView tvOrigin,
      @NonNull TextView tvOriginDesc, @NonNull TextView tvWideAdText,
      @NonNull WideAdBinding2 wideAd, @NonNull WeatherCommonCardView wideAdContainer,
      @NonNull WideAdBinding2 wideBottomAd, @NonNull WideAdBinding2 wideMiddleAd) {
    this.rootView = rootView;
    this.activityMainContainer = activityMainContainer;
    this.animationView = animationView;
    this.aqiContainer = aqiContainer;
    this.clothingContainer = clothingContainer;
    this.composeAllergies = composeAllergies;
    this.composeIndex = composeIndex;
    this.composeMinuteCast = composeMinuteCast;
    this.composeSeason = composeSeason;
    this.composeUv = composeUv;
    this.dustContainer = dustContainer;
    this.filter = filter;
    this.gradientBg = gradientBg;
    this.indexContainer = indexContainer;
    this.llTopContainer = llTopContainer;
    this.llWeatherLogo = llWeatherLogo;
    this.mapContainer = mapContainer;
    this.midForecastContainer = midForecastContainer;
    this.middleWideAdContainer = middleWideAdContainer;
    this.newsContainer = newsContainer;
    this.pastWeatherContainer = pastWeatherContainer;
    this.pollenContainer = pollenContainer;
    this.shortForecastContainer = shortForecastContainer;
    this.tvMiddleAdText = tvMiddleAdText;
    this.tvOrigin = tvOrigin;
    this.tvOriginDesc = tvOriginDesc;
    this.tvWideAdText = tvWideAdText;
    this.wideAd = wideAd;
    this.wideAdContainer = wideAdContainer;
    this.wideBottomAd = wideBottomAd;
    this.wideMiddleAd = wideMiddleAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDetailContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDetailContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. When attachToParent is true, addView attaches the
    // root after inflation, which needs a non-null parent, and bind then runs on the attached
    // root.
    View root = inflater.inflate(R.layout.weatherlib_detail_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDetailContentBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Taken before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException at once, ahead of any missing-id check.
      ConstraintLayout activityMainContainer = (ConstraintLayout) rootView;

      // id is reassigned before each lookup, so the break reports whichever lookup failed.
      id = R.id.animation_view;
      WeatherAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.aqi_container;
      WeatherDetailAirQualityView aqiContainer = ViewBindings.findChildViewById(rootView, id);
      if (aqiContainer == null) {
        break missingId;
      }

      // An included layout is first found as a plain View under its include id and then bound by
      // its own binding class.
      id = R.id.clothing_container;
      View clothingContainer = ViewBindings.findChildViewById(rootView, id);
      if (clothingContainer == null) {
        break missingId;
      }
      // The nested bind runs at once, before the later lookups here; if it throws, that exception
      // surfaces ahead of any later missing id in this layout.
      WeatherClothingDetailBinding clothingContainerBinding = WeatherClothingDetailBinding.bind(clothingContainer);

      id = R.id.compose_allergies;
      ComposeView composeAllergies = ViewBindings.findChildViewById(rootView, id);
      if (composeAllergies == null) {
        break missingId;
      }

      id = R.id.compose_index;
      ComposeView composeIndex = ViewBindings.findChildViewById(rootView, id);
      if (composeIndex == null) {
        break missingId;
      }

      id = R.id.compose_minute_cast;
      ComposeView composeMinuteCast = ViewBindings.findChildViewById(rootView, id);
      if (composeMinuteCast == null) {
        break missingId;
      }

      id = R.id.compose_season;
      ComposeView composeSeason = ViewBindings.findChildViewById(rootView, id);
      if (composeSeason == null) {
        break missingId;
      }

      id = R.id.compose_uv;
      ComposeView composeUv = ViewBindings.findChildViewById(rootView, id);
      if (composeUv == null) {
        break missingId;
      }

      id = R.id.dust_container;
      WeatherDetailFineDustView dustContainer = ViewBindings.findChildViewById(rootView, id);
      if (dustContainer == null) {
        break missingId;
      }

      id = R.id.filter;
      View filter = ViewBindings.findChildViewById(rootView, id);
      if (filter == null) {
        break missingId;
      }

      id = R.id.gradient_bg;
      View gradientBg = ViewBindings.findChildViewById(rootView, id);
      if (gradientBg == null) {
        break missingId;
      }

      id = R.id.index_container;
      View indexContainer = ViewBindings.findChildViewById(rootView, id);
      if (indexContainer == null) {
        break missingId;
      }
      // Same pattern as the clothing container: the found View is handed to
      // IndexContainerBinding.bind, and the result, not the View, is kept.
      IndexContainerBinding indexContainerBinding = IndexContainerBinding.bind(indexContainer);

      id = R.id.ll_top_container;
      LinearLayout llTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTopContainer == null) {
        break missingId;
      }

      id = R.id.ll_weather_logo;
      LinearLayout llWeatherLogo = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherLogo == null) {
        break missingId;
      }

      id = R.id.map_container;
      View mapContainer = ViewBindings.findChildViewById(rootView, id);
      if (mapContainer == null) {
        break missingId;
      }
      // MapContainerBinding wraps the map_container include in the same way.
      MapContainerBinding mapContainerBinding = MapContainerBinding.bind(mapContainer);

      id = R.id.mid_forecast_container;
      // The generic lookup result is assigned to the declared custom class, so a view of another
      // type under this id fails with a ClassCastException.
      WeatherDetailMiddleForecastView midForecastContainer = ViewBindings.findChildViewById(rootView, id);
      if (midForecastContainer == null) {
        break missingId;
      }

      id = R.id.middle_wide_ad_container;
      WeatherCommonCardView middleWideAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (middleWideAdContainer == null) {
        break missingId;
      }

      id = R.id.news_container;
      View newsContainer = ViewBindings.findChildViewById(rootView, id);
      if (newsContainer == null) {
        break missingId;
      }
      // Like the other includes, news_container contributes a binding, not a View.
      NewsContainerBinding newsContainerBinding = NewsContainerBinding.bind(newsContainer);

      id = R.id.past_weather_container;
      PastWeatherView pastWeatherContainer = ViewBindings.findChildViewById(rootView, id);
      if (pastWeatherContainer == null) {
        break missingId;
      }

      id = R.id.pollen_container;
      PollenCardView pollenContainer = ViewBindings.findChildViewById(rootView, id);
      if (pollenContainer == null) {
        break missingId;
      }

      id = R.id.short_forecast_container;
      WeatherDetailShortForecastView shortForecastContainer = ViewBindings.findChildViewById(rootView, id);
      if (shortForecastContainer == null) {
        break missingId;
      }

      id = R.id.tv_middle_ad_text;
      TextView tvMiddleAdText = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleAdText == null) {
        break missingId;
      }

      id = R.id.tv_origin;
      TextView tvOrigin = ViewBindings.findChildViewById(rootView, id);
      if (tvOrigin == null) {
        break missingId;
      }

      id = R.id.tv_origin_desc;
      TextView tvOriginDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginDesc == null) {
        break missingId;
      }

      id = R.id.tv_wide_ad_text;
      TextView tvWideAdText = ViewBindings.findChildViewById(rootView, id);
      if (tvWideAdText == null) {
        break missingId;
      }

      id = R.id.wide_ad;
      View wideAd = ViewBindings.findChildViewById(rootView, id);
      if (wideAd == null) {
        break missingId;
      }
      // wide_ad, wide_bottom_ad and wide_middle_ad are three separate include roots, all bound
      // with WideAdBinding2, which gives three independent bindings of the same class.
      WideAdBinding2 wideAdBinding = WideAdBinding2.bind(wideAd);

      // wide_ad_container is a card view looked up directly, distinct from the wide_ad include
      // found just before it.
      id = R.id.wide_ad_container;
      WeatherCommonCardView wideAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (wideAdContainer == null) {
        break missingId;
      }

      id = R.id.wide_bottom_ad;
      View wideBottomAd = ViewBindings.findChildViewById(rootView, id);
      if (wideBottomAd == null) {
        break missingId;
      }
      WideAdBinding2 wideBottomAdBinding = WideAdBinding2.bind(wideBottomAd);

      // Last lookup; reaching the return below means every id in this walk was found and every
      // nested bind returned.
      id = R.id.wide_middle_ad;
      View wideMiddleAd = ViewBindings.findChildViewById(rootView, id);
      if (wideMiddleAd == null) {
        break missingId;
      }
      WideAdBinding2 wideMiddleAdBinding = WideAdBinding2.bind(wideMiddleAd);

      // The root is cast again here and passed twice: once as rootView and once, through
      // activityMainContainer, as the same object.
      return new WeatherDetailContentBinding((ConstraintLayout) rootView, activityMainContainer,
          animationView, aqiContainer, clothingContainerBinding, composeAllergies, composeIndex,
          composeMinuteCast, composeSeason, composeUv, dustContainer, filter, gradientBg,
          indexContainerBinding, llTopContainer, llWeatherLogo, mapContainerBinding,
          midForecastContainer, middleWideAdContainer, newsContainerBinding, pastWeatherContainer,
          pollenContainer, shortForecastContainer, tvMiddleAdText, tvOrigin, tvOriginDesc,
          tvWideAdText, wideAdBinding, wideAdContainer, wideBottomAdBinding, wideMiddleAdBinding);
    }
    // For example, if news_container is the first absent id, every lookup from animation_view
    // through middle_wide_ad_container has passed, id holds R.id.news_container, and the message
    // ends with its package:id/news_container style name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
