/*
 * Gives typed access to the 23 child views of the weatherlib_detail_view_map layout and to its
 * root card. Either inflate overload inflates that layout and passes the root to bind. bind looks
 * each child up by ID in the same order the constructor takes them and stops at the first one not
 * found, throwing with its resource name. Otherwise it casts the root to WeatherCommonCardView and
 * builds the binding. Callers then reach the tabs, their dividers, the contents container and the
 * buttons through public final fields, and getRoot hands back the card itself.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

/**
 * View binding of R.layout.weatherlib_detail_view_map: the map card of the weather detail page, its tabs and its contents container.
 */
public final class MapContainerBinding implements ViewBinding {
  /**
   * Named root rather than rootView; getRoot returns this field, which is the view bind received,
   * cast to WeatherCommonCardView.
   */
  @NonNull
  public final WeatherCommonCardView root;

  /**
   * One tab layout each for fine dust, nationwide, rain, storm and wind; each is matched by a
   * divider and a text view further down with the same tab name.
   */
  @NonNull
  public final ConstraintLayout clWeatherMapFineDustTab;

  @NonNull
  public final ConstraintLayout clWeatherMapNationwideTab;

  @NonNull
  public final ConstraintLayout clWeatherMapRainTab;

  @NonNull
  public final ConstraintLayout clWeatherMapStormTab;

  @NonNull
  public final ConstraintLayout clWeatherMapWindTab;

  /**
   * Typed as plain View, so the layout may use any view class for these dividers without a cast
   * failure in bind.
   */
  @NonNull
  public final View divWeatherMapFineDustTab;

  @NonNull
  public final View divWeatherMapNationwideTab;

  @NonNull
  public final View divWeatherMapRainTab;

  @NonNull
  public final View divWeatherMapStormTab;

  @NonNull
  public final View divWeatherMapWindTab;

  @NonNull
  public final FrameLayout flWeatherMapContentsContainer;

  /**
   * The no-storm container and its text, and the storm more button and its text, are separate
   * required lookups. findViewById-style searches ignore visibility, so each must exist in the
   * layout even when hidden.
   */
  @NonNull
  public final LinearLayout llNoStormContainer;

  @NonNull
  public final LinearLayout llStormMoreBtn;

  @NonNull
  public final LinearLayout llWeatherMapFullModeBtn;

  @NonNull
  public final LinearLayout llWeatherMapTabContainer;

  /**
   * Declared as HorizontalScrollView, so the view with this ID must be that class or a subclass,
   * or bind fails with ClassCastException.
   */
  @NonNull
  public final HorizontalScrollView svWeatherMapTabContainer;

  @NonNull
  public final TextView tvMoreBtn;

  @NonNull
  public final TextView tvNoStorm;

  @NonNull
  public final TextView tvWeatherMapFineDustTab;

  @NonNull
  public final TextView tvWeatherMapNationwideTab;

  @NonNull
  public final TextView tvWeatherMapRainTab;

  @NonNull
  public final TextView tvWeatherMapStormTab;

  @NonNull
  public final TextView tvWeatherMapWindTab;

  public MapContainerBinding(@NonNull WeatherCommonCardView rootView,
      @NonNull ConstraintLayout clWeatherMapFineDustTab,
      @NonNull ConstraintLayout clWeatherMapNationwideTab,
      @NonNull ConstraintLayout clWeatherMapRainTab,
      @NonNull ConstraintLayout clWeatherMapStormTab,
      @NonNull ConstraintLayout clWeatherMapWindTab,
      @NonNull View divWeatherMapFineDustTab,
      @NonNull View divWeatherMapNationwideTab,
      @NonNull View divWeatherMapRainTab,
      @NonNull View divWeatherMapStormTab,
      @NonNull View divWeatherMapWindTab,
      @NonNull FrameLayout flWeatherMapContentsContainer,
      @NonNull LinearLayout llNoStormContainer,
      @NonNull LinearLayout llStormMoreBtn,
      @NonNull LinearLayout llWeatherMapFullModeBtn,
      @NonNull LinearLayout llWeatherMapTabContainer,
      @NonNull HorizontalScrollView svWeatherMapTabContainer,
      @NonNull TextView tvMoreBtn,
      @NonNull TextView tvNoStorm,
      @NonNull TextView tvWeatherMapFineDustTab,
      @NonNull TextView tvWeatherMapNationwideTab,
      @NonNull TextView tvWeatherMapRainTab,
      @NonNull TextView tvWeatherMapStormTab,
      @NonNull TextView tvWeatherMapWindTab) {
    this.root = rootView;
    this.clWeatherMapFineDustTab = clWeatherMapFineDustTab;
    this.clWeatherMapNationwideTab = clWeatherMapNationwideTab;
    this.clWeatherMapRainTab = clWeatherMapRainTab;
    this.clWeatherMapStormTab = clWeatherMapStormTab;
    this.clWeatherMapWindTab = clWeatherMapWindTab;
    this.divWeatherMapFineDustTab = divWeatherMapFineDustTab;
    this.divWeatherMapNationwideTab = divWeatherMapNationwideTab;
    this.divWeatherMapRainTab = divWeatherMapRainTab;
    this.divWeatherMapStormTab = divWeatherMapStormTab;
    this.divWeatherMapWindTab = divWeatherMapWindTab;
    this.flWeatherMapContentsContainer = flWeatherMapContentsContainer;
    this.llNoStormContainer = llNoStormContainer;
    this.llStormMoreBtn = llStormMoreBtn;
    this.llWeatherMapFullModeBtn = llWeatherMapFullModeBtn;
    this.llWeatherMapTabContainer = llWeatherMapTabContainer;
    this.svWeatherMapTabContainer = svWeatherMapTabContainer;
    this.tvMoreBtn = tvMoreBtn;
    this.tvNoStorm = tvNoStorm;
    this.tvWeatherMapFineDustTab = tvWeatherMapFineDustTab;
    this.tvWeatherMapNationwideTab = tvWeatherMapNationwideTab;
    this.tvWeatherMapRainTab = tvWeatherMapRainTab;
    this.tvWeatherMapStormTab = tvWeatherMapStormTab;
    this.tvWeatherMapWindTab = tvWeatherMapWindTab;
  }

  @Override
  @NonNull
  public WeatherCommonCardView getRoot() {
    return root;
  }

  @NonNull
  public static MapContainerBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout parameters from a parent view, and the result
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by addView below instead.
    // That call throws NullPointerException if attachToParent is true with a null parent.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so inflate throws too and returns nothing, even though
    // the view may already have been added to parent.
    return bind(root);
  }

  @NonNull
  public static MapContainerBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before every lookup and read after the block, so it holds the ID that failed.
    // Order decides what is reported: if both cl_weather_map_wind_tab and tv_no_storm are missing,
    // the wind tab is checked fifth and the no-storm text eighteenth, so the message names the
    // wind tab.
    missingId: {
      id = R.id.cl_weather_map_fine_dust_tab;
      // findChildViewById looks only among the descendants of rootView, not rootView itself. A
      // root that is not a ViewGroup makes every lookup return null, and bind throws on this first
      // ID.
      ConstraintLayout clWeatherMapFineDustTab = ViewBindings.findChildViewById(rootView, id);
      if (clWeatherMapFineDustTab == null) {
        break missingId;
      }

      id = R.id.cl_weather_map_nationwide_tab;
      ConstraintLayout clWeatherMapNationwideTab = ViewBindings.findChildViewById(rootView, id);
      if (clWeatherMapNationwideTab == null) {
        break missingId;
      }

      id = R.id.cl_weather_map_rain_tab;
      ConstraintLayout clWeatherMapRainTab = ViewBindings.findChildViewById(rootView, id);
      if (clWeatherMapRainTab == null) {
        break missingId;
      }

      id = R.id.cl_weather_map_storm_tab;
      ConstraintLayout clWeatherMapStormTab = ViewBindings.findChildViewById(rootView, id);
      if (clWeatherMapStormTab == null) {
        break missingId;
      }

      id = R.id.cl_weather_map_wind_tab;
      ConstraintLayout clWeatherMapWindTab = ViewBindings.findChildViewById(rootView, id);
      if (clWeatherMapWindTab == null) {
        break missingId;
      }

      // Dividers are checked only after all five tab layouts, one per tab in the same tab order.
      id = R.id.div_weather_map_fine_dust_tab;
      View divWeatherMapFineDustTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapFineDustTab == null) {
        break missingId;
      }

      id = R.id.div_weather_map_nationwide_tab;
      View divWeatherMapNationwideTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapNationwideTab == null) {
        break missingId;
      }

      id = R.id.div_weather_map_rain_tab;
      View divWeatherMapRainTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapRainTab == null) {
        break missingId;
      }

      id = R.id.div_weather_map_storm_tab;
      View divWeatherMapStormTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapStormTab == null) {
        break missingId;
      }

      id = R.id.div_weather_map_wind_tab;
      View divWeatherMapWindTab = ViewBindings.findChildViewById(rootView, id);
      if (divWeatherMapWindTab == null) {
        break missingId;
      }

      id = R.id.fl_weather_map_contents_container;
      FrameLayout flWeatherMapContentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWeatherMapContentsContainer == null) {
        break missingId;
      }

      id = R.id.ll_no_storm_container;
      LinearLayout llNoStormContainer = ViewBindings.findChildViewById(rootView, id);
      if (llNoStormContainer == null) {
        break missingId;
      }

      id = R.id.ll_storm_more_btn;
      LinearLayout llStormMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (llStormMoreBtn == null) {
        break missingId;
      }

      id = R.id.ll_weather_map_full_mode_btn;
      LinearLayout llWeatherMapFullModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherMapFullModeBtn == null) {
        break missingId;
      }

      id = R.id.ll_weather_map_tab_container;
      LinearLayout llWeatherMapTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWeatherMapTabContainer == null) {
        break missingId;
      }

      id = R.id.sv_weather_map_tab_container;
      HorizontalScrollView svWeatherMapTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (svWeatherMapTabContainer == null) {
        break missingId;
      }

      id = R.id.tv_more_btn;
      TextView tvMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreBtn == null) {
        break missingId;
      }

      id = R.id.tv_no_storm;
      TextView tvNoStorm = ViewBindings.findChildViewById(rootView, id);
      if (tvNoStorm == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_fine_dust_tab;
      TextView tvWeatherMapFineDustTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapFineDustTab == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_nationwide_tab;
      TextView tvWeatherMapNationwideTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapNationwideTab == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_rain_tab;
      TextView tvWeatherMapRainTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapRainTab == null) {
        break missingId;
      }

      id = R.id.tv_weather_map_storm_tab;
      TextView tvWeatherMapStormTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapStormTab == null) {
        break missingId;
      }

      // Last of the 23 lookups; passing it means every constructor argument is non-null.
      id = R.id.tv_weather_map_wind_tab;
      TextView tvWeatherMapWindTab = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherMapWindTab == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a root of the wrong type surfaces as
      // ClassCastException rather than the missing-view error.
      return new MapContainerBinding((WeatherCommonCardView) rootView, clWeatherMapFineDustTab, clWeatherMapNationwideTab, clWeatherMapRainTab, clWeatherMapStormTab, clWeatherMapWindTab, divWeatherMapFineDustTab, divWeatherMapNationwideTab, divWeatherMapRainTab, divWeatherMapStormTab, divWeatherMapWindTab, flWeatherMapContentsContainer, llNoStormContainer, llStormMoreBtn, llWeatherMapFullModeBtn, llWeatherMapTabContainer, svWeatherMapTabContainer, tvMoreBtn, tvNoStorm, tvWeatherMapFineDustTab, tvWeatherMapNationwideTab, tvWeatherMapRainTab, tvWeatherMapStormTab, tvWeatherMapWindTab);
    }
    // Reached only through a break, with id naming the view not found; getResourceName yields its
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
