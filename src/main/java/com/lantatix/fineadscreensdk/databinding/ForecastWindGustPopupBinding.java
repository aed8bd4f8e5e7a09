/*
 * Wraps an inflated wind-gust popup: a LinearLayout root holding one image view and two text
 * views. Both inflate overloads finish in bind, which finds the three children by ID in order and
 * throws on the first missing one, naming its resource.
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
 * A view binding class for the layout of a forecast wind gust popup.
 * This class provides direct access to all views in the layout
 * and implements the ViewBinding interface for type-safe view access.
 */
public final class ForecastWindGustPopupBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires the popup layout's root to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView ivWindGustPopup;

  @NonNull
  public final TextView tvUpdateUserMore;

  @NonNull
  public final TextView tvWindGustPopup;

  public ForecastWindGustPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWindGustPopup, @NonNull TextView tvUpdateUserMore,
      @NonNull TextView tvWindGustPopup) {
    this.root = rootView;
    this.ivWindGustPopup = ivWindGustPopup;
    this.tvUpdateUserMore = tvUpdateUserMore;
    this.tvWindGustPopup = tvWindGustPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ForecastWindGustPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForecastWindGustPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from the parent
    // while keeping the returned view the popup itself. The manual addView then attaches it, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_forecast_short_wind_gust_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForecastWindGustPopupBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // id is set before each lookup so that a break leaves it naming the failed child. For example,
    // if only tv_wind_gust_popup is absent, the first two lookups pass and the message names
    // tv_wind_gust_popup.
    missingId: {
      id = R.id.iv_wind_gust_popup;
      ImageView ivWindGustPopup = ViewBindings.findChildViewById(rootView, id);
      if (ivWindGustPopup == null) {
        break missingId;
      }

      id = R.id.tv_update_user_more;
      TextView tvUpdateUserMore = ViewBindings.findChildViewById(rootView, id);
      if (tvUpdateUserMore == null) {
        break missingId;
      }

      id = R.id.tv_wind_gust_popup;
      TextView tvWindGustPopup = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGustPopup == null) {
        break missingId;
      }

      // The three children are passed in constructor order after the cast root.
      return new ForecastWindGustPopupBinding((LinearLayout) rootView, ivWindGustPopup,
          tvUpdateUserMore, tvWindGustPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
