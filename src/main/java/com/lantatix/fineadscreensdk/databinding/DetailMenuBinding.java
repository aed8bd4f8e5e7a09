/*
 * Holds direct references to the views of the weatherlib_detail_menu layout, so callers can reach
 * them without repeated id lookups. Control enters through one of the two inflate overloads or
 * through bind. Both inflate overloads end in bind, which finds each of the sixteen child views by
 * id and only then calls the constructor, so every public field of a returned binding is non-null.
 * The binding keeps no other state, and its fields are fixed once it is constructed.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class DetailMenuBinding implements ViewBinding {
  /**
   * Root of the whole menu, a scroll container; getRoot hands back this same object.
   */
  @NonNull
  public final NestedScrollView rootView;

  @NonNull
  public final LinearLayout navMenuAppWidgetContainer;

  @NonNull
  public final LinearLayout navMenuBookmarkContainer;

  @NonNull
  public final LinearLayout navMenuFullContainer;

  @NonNull
  public final LinearLayout navMenuSettingContainer;

  @NonNull
  public final LinearLayout navMenuShareContainer;

  @NonNull
  public final LinearLayout navMenuTempUnit;

  @NonNull
  public final LinearLayout navMenuWeatherMapContainer;

  @NonNull
  public final LinearLayout navMenuWeatherNewsContainer;

  @NonNull
  public final LinearLayout navMenuWeatherShareContainer;

  /**
   * Both temperature unit radio buttons are held here side by side; this class sets no checked
   * state or grouping on them.
   */
  @NonNull
  public final AppCompatRadioButton radioUnitTemperatureItem1;

  @NonNull
  public final AppCompatRadioButton radioUnitTemperatureItem2;

  @NonNull
  public final TextView tvMenuAppWidget;

  @NonNull
  public final TextView tvMenuWeatherMap;

  @NonNull
  public final TextView tvMenuWeatherNews;

  @NonNull
  public final TextView tvMenuWeatherShare;

  @NonNull
  public final TextView tvTestModeBtn;

  /**
   * Stores each reference exactly as passed, with no null checks of its own; the NonNull promises
   * hold because bind only calls this after every lookup has succeeded.
   */
  public DetailMenuBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout navMenuAppWidgetContainer,
      @NonNull LinearLayout navMenuBookmarkContainer,
      @NonNull LinearLayout navMenuFullContainer,
      @NonNull LinearLayout navMenuSettingContainer,
      @NonNull LinearLayout navMenuShareContainer,
      @NonNull LinearLayout navMenuTempUnit,
      @NonNull LinearLayout navMenuWeatherMapContainer,
      @NonNull LinearLayout navMenuWeatherNewsContainer,
      @NonNull LinearLayout navMenuWeatherShareContainer,
      @NonNull AppCompatRadioButton radioUnitTemperatureItem1,
      @NonNull AppCompatRadioButton radioUnitTemperatureItem2, @NonNull TextView tvMenuAppWidget,
      @NonNull TextView tvMenuWeatherMap, @NonNull TextView tvMenuWeatherNews,
      @NonNull TextView tvMenuWeatherShare, @NonNull TextView tvTestModeBtn) {
    this.rootView = rootView;
    this.navMenuAppWidgetContainer = navMenuAppWidgetContainer;
    this.navMenuBookmarkContainer = navMenuBookmarkContainer;
    this.navMenuFullContainer = navMenuFullContainer;
    this.navMenuSettingContainer = navMenuSettingContainer;
    this.navMenuShareContainer = navMenuShareContainer;
    this.navMenuTempUnit = navMenuTempUnit;
    this.navMenuWeatherMapContainer = navMenuWeatherMapContainer;
    this.navMenuWeatherNewsContainer = navMenuWeatherNewsContainer;
    this.navMenuWeatherShareContainer = navMenuWeatherShareContainer;
    this.radioUnitTemperatureItem1 = radioUnitTemperatureItem1;
    this.radioUnitTemperatureItem2 = radioUnitTemperatureItem2;
    this.tvMenuAppWidget = tvMenuAppWidget;
    this.tvMenuWeatherMap = tvMenuWeatherMap;
    this.tvMenuWeatherNews = tvMenuWeatherNews;
    this.tvMenuWeatherShare = tvMenuWeatherShare;
    this.tvTestModeBtn = tvTestModeBtn;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to NestedScrollView, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With a null parent, the root's layout_ attributes have no container to be resolved against, so
   * a caller that adds this view somewhere later gets default layout parameters unless it supplies
   * its own.
   */
  @NonNull
  public static DetailMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the returned View is the layout root itself
    // rather than the parent. The parent is still passed so LayoutInflater can build layout
    // parameters that suit it.
    View root = inflater.inflate(R.layout.weatherlib_detail_menu, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups happen after any attachment, and they search only below root, so bind sees the same
    // subtree either way.
    return bind(root);
  }

  @NonNull
  public static DetailMenuBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup. When a lookup returns null and breaks out of this
    // labelled block, id still names the view that was absent. The label and the String declared
    // after the block share a name but not a namespace.
    missingId: {
      // Lookups run in field order and stop at the first absent view. If both tv_menu_app_widget
      // and tv_test_mode_btn were missing, only tv_menu_app_widget would be reported.
      id = R.id.nav_menu_app_widget_container;
      LinearLayout navMenuAppWidgetContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuAppWidgetContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_bookmark_container;
      LinearLayout navMenuBookmarkContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuBookmarkContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_full_container;
      LinearLayout navMenuFullContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuFullContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_setting_container;
      LinearLayout navMenuSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuSettingContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_share_container;
      LinearLayout navMenuShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuShareContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_temp_unit;
      LinearLayout navMenuTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (navMenuTempUnit == null) {
        break missingId;
      }

      id = R.id.nav_menu_weather_map_container;
      LinearLayout navMenuWeatherMapContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWeatherMapContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_weather_news_container;
      LinearLayout navMenuWeatherNewsContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWeatherNewsContainer == null) {
        break missingId;
      }

      id = R.id.nav_menu_weather_share_container;
      LinearLayout navMenuWeatherShareContainer = ViewBindings.findChildViewById(rootView, id);
      if (navMenuWeatherShareContainer == null) {
        break missingId;
      }

      id = R.id.radio_unit_temperature_item_1;
      AppCompatRadioButton radioUnitTemperatureItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitTemperatureItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_temperature_item_2;
      AppCompatRadioButton radioUnitTemperatureItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitTemperatureItem2 == null) {
        break missingId;
      }

      id = R.id.tv_menu_app_widget;
      TextView tvMenuAppWidget = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuAppWidget == null) {
        break missingId;
      }

      id = R.id.tv_menu_weather_map;
      TextView tvMenuWeatherMap = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuWeatherMap == null) {
        break missingId;
      }

      id = R.id.tv_menu_weather_news;
      TextView tvMenuWeatherNews = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuWeatherNews == null) {
        break missingId;
      }

      id = R.id.tv_menu_weather_share;
      TextView tvMenuWeatherShare = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuWeatherShare == null) {
        break missingId;
      }

      id = R.id.tv_test_mode_btn;
      TextView tvTestModeBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvTestModeBtn == null) {
        break missingId;
      }

      // Reached only when all sixteen lookups succeed. The cast throws ClassCastException if
      // rootView is not a NestedScrollView, for example when bind is handed the root of a
      // different layout.
      return new DetailMenuBinding((NestedScrollView) rootView, navMenuAppWidgetContainer,
          navMenuBookmarkContainer, navMenuFullContainer, navMenuSettingContainer,
          navMenuShareContainer, navMenuTempUnit, navMenuWeatherMapContainer,
          navMenuWeatherNewsContainer, navMenuWeatherShareContainer, radioUnitTemperatureItem1,
          radioUnitTemperatureItem2, tvMenuAppWidget, tvMenuWeatherMap, tvMenuWeatherNews,
          tvMenuWeatherShare, tvTestModeBtn);
    }
    // getResourceName turns the int id back into its full package:type/entry form, such as a name
    // ending in id/nav_menu_temp_unit, so the message names the view in words.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception, never in a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
