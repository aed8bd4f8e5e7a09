/*
 * Gives the unit settings screen typed access to its back button, three preset radios, the
 * container of per-unit choices and the finish button. bind walks 22 child IDs in a fixed order,
 * from btn_back through finish_btn, and builds the binding only if every one is found; the first
 * missing ID stops the walk and becomes the NullPointerException message. The finish_btn include
 * is wrapped by FinishBtnBinding before the constructor runs, and the root must be a LinearLayout,
 * since bind casts it.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the unit settings screen: preset radios and the per-unit segmented radios.
 */
public final class ActivityUnitSettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final RadioButton radioUnitMetric;

  @NonNull
  public final RadioButton radioUnitYardPound;

  @NonNull
  public final RadioButton radioUnitCustom;

  /**
   * Bound as a plain LinearLayout; bind only checks that it exists, and showing, hiding or filling
   * it is up to the code that uses the binding.
   */
  @NonNull
  public final LinearLayout cardUnitItemSelectedContainer;

  /**
   * Temperature has two choices, speed four, precipitation two, visibility two and atmospheric
   * pressure five, 15 per-unit radios in all; the items are numbered by position, so which unit
   * each one stands for comes from the layout, not from here.
   */
  @NonNull
  public final RadioButton radioUnitTemperatureItem1;

  @NonNull
  public final RadioButton radioUnitTemperatureItem2;

  @NonNull
  public final RadioButton radioUnitSpeedItem1;

  @NonNull
  public final RadioButton radioUnitSpeedItem2;

  @NonNull
  public final RadioButton radioUnitSpeedItem3;

  @NonNull
  public final RadioButton radioUnitSpeedItem4;

  @NonNull
  public final RadioButton radioUnitPrecipitationItem1;

  @NonNull
  public final RadioButton radioUnitPrecipitationItem2;

  @NonNull
  public final RadioButton radioUnitVisibilityItem1;

  @NonNull
  public final RadioButton radioUnitVisibilityItem2;

  @NonNull
  public final RadioButton radioUnitAtmosphericPressureItem1;

  @NonNull
  public final RadioButton radioUnitAtmosphericPressureItem2;

  @NonNull
  public final RadioButton radioUnitAtmosphericPressureItem3;

  @NonNull
  public final RadioButton radioUnitAtmosphericPressureItem4;

  /**
   * A plain View that sits between pressure items 4 and 5 in the field order; it is checked like
   * the radios, so it too must exist in the layout.
   */
  @NonNull
  public final View divAtmosphericPressure;

  @NonNull
  public final RadioButton radioUnitAtmosphericPressureItem5;

  /**
   * The finish_btn include, held as its own binding so its inner views are reachable through it.
   */
  @NonNull
  public final FinishBtnBinding finishBtn;

  /**
   * Public, so code that calls it directly skips bind's lookups and must supply the non-null views
   * itself, in exactly the order of the field list.
   */
  public ActivityUnitSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull RadioButton radioUnitMetric, @NonNull RadioButton radioUnitYardPound, @NonNull RadioButton radioUnitCustom, @NonNull LinearLayout cardUnitItemSelectedContainer, @NonNull RadioButton radioUnitTemperatureItem1, @NonNull RadioButton radioUnitTemperatureItem2, @NonNull RadioButton radioUnitSpeedItem1, @NonNull RadioButton radioUnitSpeedItem2, @NonNull RadioButton radioUnitSpeedItem3, @NonNull RadioButton radioUnitSpeedItem4, @NonNull RadioButton radioUnitPrecipitationItem1, @NonNull RadioButton radioUnitPrecipitationItem2, @NonNull RadioButton radioUnitVisibilityItem1, @NonNull RadioButton radioUnitVisibilityItem2, @NonNull RadioButton radioUnitAtmosphericPressureItem1, @NonNull RadioButton radioUnitAtmosphericPressureItem2, @NonNull RadioButton radioUnitAtmosphericPressureItem3, @NonNull RadioButton radioUnitAtmosphericPressureItem4, @NonNull View divAtmosphericPressure, @NonNull RadioButton radioUnitAtmosphericPressureItem5, @NonNull FinishBtnBinding finishBtn) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.radioUnitMetric = radioUnitMetric;
    this.radioUnitYardPound = radioUnitYardPound;
    this.radioUnitCustom = radioUnitCustom;
    this.cardUnitItemSelectedContainer = cardUnitItemSelectedContainer;
    this.radioUnitTemperatureItem1 = radioUnitTemperatureItem1;
    this.radioUnitTemperatureItem2 = radioUnitTemperatureItem2;
    this.radioUnitSpeedItem1 = radioUnitSpeedItem1;
    this.radioUnitSpeedItem2 = radioUnitSpeedItem2;
    this.radioUnitSpeedItem3 = radioUnitSpeedItem3;
    this.radioUnitSpeedItem4 = radioUnitSpeedItem4;
    this.radioUnitPrecipitationItem1 = radioUnitPrecipitationItem1;
    this.radioUnitPrecipitationItem2 = radioUnitPrecipitationItem2;
    this.radioUnitVisibilityItem1 = radioUnitVisibilityItem1;
    this.radioUnitVisibilityItem2 = radioUnitVisibilityItem2;
    this.radioUnitAtmosphericPressureItem1 = radioUnitAtmosphericPressureItem1;
    this.radioUnitAtmosphericPressureItem2 = radioUnitAtmosphericPressureItem2;
    this.radioUnitAtmosphericPressureItem3 = radioUnitAtmosphericPressureItem3;
    this.radioUnitAtmosphericPressureItem4 = radioUnitAtmosphericPressureItem4;
    this.divAtmosphericPressure = divAtmosphericPressure;
    this.radioUnitAtmosphericPressureItem5 = radioUnitAtmosphericPressureItem5;
    this.finishBtn = finishBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so layout_* attributes on the root have no container to apply to.
   */
  @NonNull
  public static ActivityUnitSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnitSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false so inflate returns the layout's own root rather than the parent;
    // attaching, when asked for, happens on the next lines.
    View root = inflater.inflate(R.layout.activity_unit_setting, parent, false);
    // attachToParent true with a null parent fails at addView, so a caller asking to attach must
    // also pass the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Inflates nothing; it only looks up children of a view already inflated from
   * activity_unit_setting, so any root lacking one of the 22 IDs is rejected.
   */
  @NonNull
  public static ActivityUnitSettingBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup first stores its ID in id, so leaving the block with break carries the right
    // name out; views found before the gap are simply dropped.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.radio_unit_metric;
      RadioButton radioUnitMetric = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitMetric == null) {
        break missingId;
      }

      id = R.id.radio_unit_yard_pound;
      RadioButton radioUnitYardPound = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitYardPound == null) {
        break missingId;
      }

      id = R.id.radio_unit_custom;
      RadioButton radioUnitCustom = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitCustom == null) {
        break missingId;
      }

      id = R.id.card_unit_item_selected_container;
      LinearLayout cardUnitItemSelectedContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardUnitItemSelectedContainer == null) {
        break missingId;
      }

      id = R.id.radio_unit_temperature_item1;
      RadioButton radioUnitTemperatureItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitTemperatureItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_temperature_item2;
      RadioButton radioUnitTemperatureItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitTemperatureItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item1;
      RadioButton radioUnitSpeedItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item2;
      RadioButton radioUnitSpeedItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item3;
      RadioButton radioUnitSpeedItem3 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem3 == null) {
        break missingId;
      }

      id = R.id.radio_unit_speed_item4;
      RadioButton radioUnitSpeedItem4 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitSpeedItem4 == null) {
        break missingId;
      }

      id = R.id.radio_unit_precipitation_item1;
      RadioButton radioUnitPrecipitationItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitPrecipitationItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_precipitation_item2;
      RadioButton radioUnitPrecipitationItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitPrecipitationItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_visibility_item1;
      RadioButton radioUnitVisibilityItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitVisibilityItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_visibility_item2;
      RadioButton radioUnitVisibilityItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitVisibilityItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item1;
      RadioButton radioUnitAtmosphericPressureItem1 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem1 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item2;
      RadioButton radioUnitAtmosphericPressureItem2 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem2 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item3;
      RadioButton radioUnitAtmosphericPressureItem3 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem3 == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item4;
      RadioButton radioUnitAtmosphericPressureItem4 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem4 == null) {
        break missingId;
      }

      // Checked between pressure items 4 and 5, so with both the divider and item5 absent the
      // message names div_atmospheric_pressure.
      id = R.id.div_atmospheric_pressure;
      View divAtmosphericPressure = ViewBindings.findChildViewById(rootView, id);
      if (divAtmosphericPressure == null) {
        break missingId;
      }

      id = R.id.radio_unit_atmospheric_pressure_item5;
      RadioButton radioUnitAtmosphericPressureItem5 = ViewBindings.findChildViewById(rootView, id);
      if (radioUnitAtmosphericPressureItem5 == null) {
        break missingId;
      }

      // finish_btn is the last lookup, so a missing finish button is reported only when all 21
      // earlier views are present.
      id = R.id.finish_btn;
      View finishBtnView = ViewBindings.findChildViewById(rootView, id);
      if (finishBtnView == null) {
        break missingId;
      }
      // The included view is wrapped in its own binding before construction, so finishBtn is never
      // handed out as a bare View.
      FinishBtnBinding finishBtn = FinishBtnBinding.bind(finishBtnView);

      // The cast assumes a LinearLayout root; another root type throws ClassCastException here,
      // after all lookups have passed.
      return new ActivityUnitSettingBinding((LinearLayout) rootView, btnBack, radioUnitMetric, radioUnitYardPound, radioUnitCustom, cardUnitItemSelectedContainer, radioUnitTemperatureItem1, radioUnitTemperatureItem2, radioUnitSpeedItem1, radioUnitSpeedItem2, radioUnitSpeedItem3, radioUnitSpeedItem4, radioUnitPrecipitationItem1, radioUnitPrecipitationItem2, radioUnitVisibilityItem1, radioUnitVisibilityItem2, radioUnitAtmosphericPressureItem1, radioUnitAtmosphericPressureItem2, radioUnitAtmosphericPressureItem3, radioUnitAtmosphericPressureItem4, divAtmosphericPressure, radioUnitAtmosphericPressureItem5, finishBtn);
    }
    // The resource name, in the package:id/btn_back form, makes the message point at the layout's
    // ID instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
