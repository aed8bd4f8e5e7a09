/*
 * Gives typed access to the two rows of the dust layout, each a title, icon and value, under a
 * LinearLayout root. inflate builds the view tree and hands it to bind, and bind can also be
 * called on a tree inflated elsewhere. The six lookups run in a fixed order and the first that
 * fails stops construction, so bind only returns a binding with all six views found.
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
 * Holds the views of R.layout.weatherlib_widget_option_vertical_dust.
 */
public final class VerticalDustWidgetOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvTitlePm10;

  @NonNull
  public final ImageView ivIconPm10;

  @NonNull
  public final TextView tvValuePm10;

  @NonNull
  public final TextView tvTitlePm25;

  @NonNull
  public final ImageView ivIconPm25;

  @NonNull
  public final TextView tvValuePm25;

  /**
   * Public, so a caller can assemble a binding from views found some other way; bind is the path
   * that checks the IDs.
   */
  public VerticalDustWidgetOptionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTitlePm10, @NonNull ImageView ivIconPm10, @NonNull TextView tvValuePm10, @NonNull TextView tvTitlePm25, @NonNull ImageView ivIconPm25, @NonNull TextView tvValuePm25) {
    this.rootView = rootView;
    this.tvTitlePm10 = tvTitlePm10;
    this.ivIconPm10 = ivIconPm10;
    this.tvValuePm10 = tvValuePm10;
    this.tvTitlePm25 = tvTitlePm25;
    this.ivIconPm25 = ivIconPm25;
    this.tvValuePm25 = tvValuePm25;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalDustWidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalDustWidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, because the root is added by hand below. A
    // true attachToParent therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_widget_option_vertical_dust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalDustWidgetOptionBinding bind(@NonNull View rootView) {
    int id;
    // Trace: if tv_title_pm10 is found but iv_icon_pm10 is not, id still holds R.id.iv_icon_pm10
    // at the break, and the later pm2_5 lookups never run.
    missingId: {
      id = R.id.tv_title_pm10;
      TextView tvTitlePm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePm10 == null) {
        break missingId;
      }

      id = R.id.iv_icon_pm10;
      ImageView ivIconPm10 = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPm10 == null) {
        break missingId;
      }

      id = R.id.tv_value_pm10;
      TextView tvValuePm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePm10 == null) {
        break missingId;
      }

      id = R.id.tv_title_pm2_5;
      TextView tvTitlePm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePm25 == null) {
        break missingId;
      }

      id = R.id.iv_icon_pm2_5;
      ImageView ivIconPm25 = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPm25 == null) {
        break missingId;
      }

      id = R.id.tv_value_pm2_5;
      TextView tvValuePm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePm25 == null) {
        break missingId;
      }

      return new VerticalDustWidgetOptionBinding((LinearLayout) rootView, tvTitlePm10, ivIconPm10, tvValuePm10, tvTitlePm25, ivIconPm25, tvValuePm25);
    }
    // getResourceName turns the numeric ID into its package:type/name form, so the message ends in
    // id/iv_icon_pm10 for the case above instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
