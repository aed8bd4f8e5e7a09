/*
 * Binds the short forecast card: a ConstraintLayout root holding four LinearLayout buttons, three
 * div views, a horizontal scroll container, the forecast graph, the minutecast row and its icon,
 * six text views and two popups. The popups are nested bindings rather than single views, so bind
 * first finds each popup's root by ID and then hands it to that popup binding's own bind. inflate
 * builds the layout and calls bind, which resolves nineteen lookups in a fixed order. It returns a
 * binding only when all succeed and otherwise throws, naming the first missing ID. The constructor
 * and rootView are private, so inflate and bind are the only way in.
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
import com.valdavia.weatherlibrary.view.ObservableHorizontalScrollView;
import com.valdavia.weatherlibrary.view.WeatherShortForecastGraphView;

/**
 * View binding for the hourly forecast card (weatherlib_detail_view_short_forecast).
 */
public final class WeatherDetailShortForecastBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot, which returns it as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four btn fields are LinearLayouts located by ID; the binding sets no listeners on them.
   */
  @NonNull
  public final LinearLayout btnShortForecastHumidity;

  @NonNull
  public final LinearLayout btnShortForecastWeather;

  @NonNull
  public final LinearLayout btnShortForecastWind;

  @NonNull
  public final LinearLayout btnShortForecastWindIndex;

  /**
   * The three div fields are typed as plain View, so any view class with these IDs satisfies bind.
   */
  @NonNull
  public final View divShortForecastHumidity;

  @NonNull
  public final View divShortForecastWeather;

  @NonNull
  public final View divShortForecastWind;

  /**
   * If the view under this ID is of another class, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ObservableHorizontalScrollView hsvShortForecastContainer;

  /**
   * ivMinutecastBtn and llShortForecastMinutecast are found separately, so both IDs must exist
   * even if only one is used.
   */
  @NonNull
  public final ImageView ivMinutecastBtn;

  @NonNull
  public final LinearLayout llShortForecastMinutecast;

  /**
   * Holds a nested binding, not a view. Its views are reached through this object, and its root is
   * the view found under popup_short_forecast.
   */
  @NonNull
  public final ShortForecastPopupBinding popupShortForecast;

  /**
   * Same arrangement as popupShortForecast, built from the view found under popup_wind_gust.
   */
  @NonNull
  public final ForecastWindGustPopupBinding popupWindGust;

  @NonNull
  public final TextView tvShortForecastDate;

  @NonNull
  public final TextView tvShortForecastHumidity;

  @NonNull
  public final TextView tvShortForecastMinutecast;

  @NonNull
  public final TextView tvShortForecastWeather;

  @NonNull
  public final TextView tvShortForecastWind;

  @NonNull
  public final TextView tvShortForecastWindUnit;

  @NonNull
  public final WeatherShortForecastGraphView viewShortForecastGraph;

  /**
   * Twenty arguments in the order bind gathers them. Several share a type, so a swapped pair would
   * compile and silently bind the wrong views.
   */
  private WeatherDetailShortForecastBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnShortForecastHumidity,
      @NonNull LinearLayout btnShortForecastWeather,
      @NonNull LinearLayout btnShortForecastWind,
      @NonNull LinearLayout btnShortForecastWindIndex,
      @NonNull View divShortForecastHumidity,
      @NonNull View divShortForecastWeather,
      @NonNull View divShortForecastWind,
      @NonNull ObservableHorizontalScrollView hsvShortForecastContainer,
      @NonNull ImageView ivMinutecastBtn,
      @NonNull LinearLayout llShortForecastMinutecast,
      @NonNull ShortForecastPopupBinding popupShortForecast,
      @NonNull ForecastWindGustPopupBinding popupWindGust,
      @NonNull TextView tvShortForecastDate,
      @NonNull TextView tvShortForecastHumidity,
      @NonNull TextView tvShortForecastMinutecast,
      @NonNull TextView tvShortForecastWeather,
      @NonNull TextView tvShortForecastWind,
      @NonNull TextView tvShortForecastWindUnit,
      @NonNull WeatherShortForecastGraphView viewShortForecastGraph) {
    this.rootView = rootView;
    this.btnShortForecastHumidity = btnShortForecastHumidity;
    this.btnShortForecastWeather = btnShortForecastWeather;
    this.btnShortForecastWind = btnShortForecastWind;
    this.btnShortForecastWindIndex = btnShortForecastWindIndex;
    this.divShortForecastHumidity = divShortForecastHumidity;
    this.divShortForecastWeather = divShortForecastWeather;
    this.divShortForecastWind = divShortForecastWind;
    this.hsvShortForecastContainer = hsvShortForecastContainer;
    this.ivMinutecastBtn = ivMinutecastBtn;
    this.llShortForecastMinutecast = llShortForecastMinutecast;
    this.popupShortForecast = popupShortForecast;
    this.popupWindGust = popupWindGust;
    this.tvShortForecastDate = tvShortForecastDate;
    this.tvShortForecastHumidity = tvShortForecastHumidity;
    this.tvShortForecastMinutecast = tvShortForecastMinutecast;
    this.tvShortForecastWeather = tvShortForecastWeather;
    this.tvShortForecastWind = tvShortForecastWind;
    this.tvShortForecastWindUnit = tvShortForecastWindUnit;
    this.viewShortForecastGraph = viewShortForecastGraph;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDetailShortForecastBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root's XML layout params are dropped and the caller must add
    // getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDetailShortForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the return value the card root. A true attachToParent then adds it
    // to parent, which must not be null in that case.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_short_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDetailShortForecastBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      // Lookups follow the constructor's argument order. With both btn_short_forecast_weather and
      // tv_short_forecast_date missing, only the button is reported because it is searched first.
      id = R.id.btn_short_forecast_humidity;
      LinearLayout btnShortForecastHumidity = ViewBindings.findChildViewById(rootView, id);
      if (btnShortForecastHumidity == null) {
        break missingId;
      }

      id = R.id.btn_short_forecast_weather;
      LinearLayout btnShortForecastWeather = ViewBindings.findChildViewById(rootView, id);
      if (btnShortForecastWeather == null) {
        break missingId;
      }

      id = R.id.btn_short_forecast_wind;
      LinearLayout btnShortForecastWind = ViewBindings.findChildViewById(rootView, id);
      if (btnShortForecastWind == null) {
        break missingId;
      }

      id = R.id.btn_short_forecast_wind_index;
      LinearLayout btnShortForecastWindIndex = ViewBindings.findChildViewById(rootView, id);
      if (btnShortForecastWindIndex == null) {
        break missingId;
      }

      id = R.id.div_short_forecast_humidity;
      View divShortForecastHumidity = ViewBindings.findChildViewById(rootView, id);
      if (divShortForecastHumidity == null) {
        break missingId;
      }

      id = R.id.div_short_forecast_weather;
      View divShortForecastWeather = ViewBindings.findChildViewById(rootView, id);
      if (divShortForecastWeather == null) {
        break missingId;
      }

      id = R.id.div_short_forecast_wind;
      View divShortForecastWind = ViewBindings.findChildViewById(rootView, id);
      if (divShortForecastWind == null) {
        break missingId;
      }

      id = R.id.hsv_short_forecast_container;
      ObservableHorizontalScrollView hsvShortForecastContainer = ViewBindings.findChildViewById(rootView, id);
      if (hsvShortForecastContainer == null) {
        break missingId;
      }

      id = R.id.iv_minutecast_btn;
      ImageView ivMinutecastBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivMinutecastBtn == null) {
        break missingId;
      }

      id = R.id.ll_short_forecast_minutecast;
      LinearLayout llShortForecastMinutecast = ViewBindings.findChildViewById(rootView, id);
      if (llShortForecastMinutecast == null) {
        break missingId;
      }

      id = R.id.popup_short_forecast;
      // Looked up as a plain View because the field stores a binding, not the view itself.
      View popupShortForecastView = ViewBindings.findChildViewById(rootView, id);
      if (popupShortForecastView == null) {
        break missingId;
      }
      // Runs only after the popup root was found; whatever checks the popup's views happen in
      // ShortForecastPopupBinding.bind, not in this method.
      ShortForecastPopupBinding popupShortForecast = ShortForecastPopupBinding.bind(popupShortForecastView);

      id = R.id.popup_wind_gust;
      View popupWindGustView = ViewBindings.findChildViewById(rootView, id);
      if (popupWindGustView == null) {
        break missingId;
      }
      // Same two-step pattern: the root check above only proves popup_wind_gust exists, and the
      // views inside it are resolved by ForecastWindGustPopupBinding.bind.
      ForecastWindGustPopupBinding popupWindGust = ForecastWindGustPopupBinding.bind(popupWindGustView);

      id = R.id.tv_short_forecast_date;
      TextView tvShortForecastDate = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastDate == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_humidity;
      TextView tvShortForecastHumidity = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastHumidity == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_minutecast;
      TextView tvShortForecastMinutecast = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastMinutecast == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_weather;
      TextView tvShortForecastWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastWeather == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_wind;
      TextView tvShortForecastWind = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastWind == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_wind_unit;
      TextView tvShortForecastWindUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastWindUnit == null) {
        break missingId;
      }

      id = R.id.view_short_forecast_graph;
      // The graph is the last lookup, so it is reported only when every earlier view, including
      // both popups, was found.
      WeatherShortForecastGraphView viewShortForecastGraph = ViewBindings.findChildViewById(rootView, id);
      if (viewShortForecastGraph == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups pass; the cast requires the layout root to be a
      // ConstraintLayout, otherwise it throws ClassCastException.
      return new WeatherDetailShortForecastBinding((ConstraintLayout) rootView, btnShortForecastHumidity, btnShortForecastWeather, btnShortForecastWind, btnShortForecastWindIndex, divShortForecastHumidity, divShortForecastWeather, divShortForecastWind, hsvShortForecastContainer, ivMinutecastBtn, llShortForecastMinutecast, popupShortForecast, popupWindGust, tvShortForecastDate, tvShortForecastHumidity, tvShortForecastMinutecast, tvShortForecastWeather, tvShortForecastWind, tvShortForecastWindUnit, viewShortForecastGraph);
    }
    // For instance, if only tv_short_forecast_wind_unit is absent, id is
    // R.id.tv_short_forecast_wind_unit here and the message ends with
    // id/tv_short_forecast_wind_unit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
