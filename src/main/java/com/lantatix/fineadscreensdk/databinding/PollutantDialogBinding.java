/*
 * Holds the views of the pollutant dialog layout: a bar chart and four text views inside a
 * NestedScrollView. Callers either inflate the layout or bind a root that is already inflated.
 * bind checks each view in turn, keeps the id it is checking, and builds the binding only when all
 * five are present; otherwise it throws with the missing view's resource name. The class holds no
 * state beyond these final references.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.chart.WeatherBarChart;

public final class PollutantDialogBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * Found through the same generic lookup as the text views. If the view at bc_pollutant_value is
   * some other class, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final WeatherBarChart bcPollutantValue;

  @NonNull
  public final TextView tvPollutantFullName;

  @NonNull
  public final TextView tvPollutantLevel;

  @NonNull
  public final TextView tvPollutantLevelDesc;

  @NonNull
  public final TextView tvPollutantName;

  public PollutantDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull WeatherBarChart bcPollutantValue, @NonNull TextView tvPollutantFullName,
      @NonNull TextView tvPollutantLevel, @NonNull TextView tvPollutantLevelDesc,
      @NonNull TextView tvPollutantName) {
    this.rootView = rootView;
    this.bcPollutantValue = bcPollutantValue;
    this.tvPollutantFullName = tvPollutantFullName;
    this.tvPollutantLevel = tvPollutantLevel;
    this.tvPollutantLevelDesc = tvPollutantLevelDesc;
    this.tvPollutantName = tvPollutantName;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PollutantDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root's layout_ attributes have no parent to be
    // resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollutantDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation, so the result is always the dialog root and not
    // the parent.
    View root = inflater.inflate(R.layout.weatherlib_dialog_pollutant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollutantDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order chart, full name, level, level description, short name. The first
    // absent view ends the block with id pointing at it.
    missingId: {
      id = R.id.bc_pollutant_value;
      WeatherBarChart bcPollutantValue = ViewBindings.findChildViewById(rootView, id);
      if (bcPollutantValue == null) {
        break missingId;
      }

      id = R.id.tv_pollutant_full_name;
      TextView tvPollutantFullName = ViewBindings.findChildViewById(rootView, id);
      if (tvPollutantFullName == null) {
        break missingId;
      }

      id = R.id.tv_pollutant_level;
      TextView tvPollutantLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvPollutantLevel == null) {
        break missingId;
      }

      id = R.id.tv_pollutant_level_desc;
      TextView tvPollutantLevelDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvPollutantLevelDesc == null) {
        break missingId;
      }

      id = R.id.tv_pollutant_name;
      TextView tvPollutantName = ViewBindings.findChildViewById(rootView, id);
      if (tvPollutantName == null) {
        break missingId;
      }

      // Reached only after all five lookups have succeeded. A root that is not a NestedScrollView
      // fails the cast here.
      return new PollutantDialogBinding((NestedScrollView) rootView, bcPollutantValue,
          tvPollutantFullName, tvPollutantLevel, tvPollutantLevelDesc, tvPollutantName);
    }
    // Resolves the id to its package:type/entry name for the message, then reports the absence as
    // a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
