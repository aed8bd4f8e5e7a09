/*
 * Binds the weatherlib_widget_option_horizontal_dust layout, a LinearLayout root holding an icon,
 * a title and a value view for PM10 and for PM2.5, to typed final fields. Both inflate overloads
 * produce the root view and pass it to bind. bind looks up each child by id and either builds the
 * binding or throws with the resource name of the first id it could not find. A binding obtained
 * from bind or inflate therefore has every field set.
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
 * View binding for the weatherlib_widget_option_horizontal_dust layout.
 */
public final class HorizontalDustOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivIconPm10;

  /**
   * Filled from the view with id iv_icon_pm2_5; the other PM2.5 fields likewise come from ids
   * ending in pm2_5, not pm25.
   */
  @NonNull
  public final ImageView ivIconPm25;

  @NonNull
  public final TextView tvTitlePm10;

  @NonNull
  public final TextView tvTitlePm25;

  @NonNull
  public final TextView tvValuePm10;

  @NonNull
  public final TextView tvValuePm25;

  /**
   * Stores the views as given and checks nothing; the non-null guarantee comes only from bind.
   */
  public HorizontalDustOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivIconPm10, @NonNull ImageView ivIconPm25, @NonNull TextView tvTitlePm10,
      @NonNull TextView tvTitlePm25, @NonNull TextView tvValuePm10, @NonNull TextView tvValuePm25) {
    this.rootView = rootView;
    this.ivIconPm10 = ivIconPm10;
    this.ivIconPm25 = ivIconPm25;
    this.tvTitlePm10 = tvTitlePm10;
    this.tvTitlePm25 = tvTitlePm25;
    this.tvValuePm10 = tvValuePm10;
    this.tvValuePm25 = tvValuePm25;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HorizontalDustOptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HorizontalDustOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; when attachToParent is true, addView below does
    // the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_widget_option_horizontal_dust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HorizontalDustOptionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_icon_pm10;
      ImageView ivIconPm10 = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPm10 == null) {
        break missingId;
      }

      id = R.id.iv_icon_pm2_5;
      ImageView ivIconPm25 = ViewBindings.findChildViewById(rootView, id);
      if (ivIconPm25 == null) {
        break missingId;
      }

      id = R.id.tv_title_pm10;
      TextView tvTitlePm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePm10 == null) {
        break missingId;
      }

      id = R.id.tv_title_pm2_5;
      TextView tvTitlePm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePm25 == null) {
        break missingId;
      }

      id = R.id.tv_value_pm10;
      TextView tvValuePm10 = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePm10 == null) {
        break missingId;
      }

      id = R.id.tv_value_pm2_5;
      TextView tvValuePm25 = ViewBindings.findChildViewById(rootView, id);
      if (tvValuePm25 == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; any other view type fails here with a
      // ClassCastException, after all six lookups have succeeded.
      return new HorizontalDustOptionBinding((LinearLayout) rootView, ivIconPm10, ivIconPm25,
          tvTitlePm10, tvTitlePm25, tvValuePm10, tvValuePm25);
    }
    // For example, if only tv_value_pm10 is absent, the first four lookups pass, id is left at
    // R.id.tv_value_pm10, and getResourceName turns it into the package:type/entry name that ends
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
