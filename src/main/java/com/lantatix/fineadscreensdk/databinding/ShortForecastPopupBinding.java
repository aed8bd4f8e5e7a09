/*
 * Binds the popup layout, a LinearLayout root holding one ImageView and one TextView. Unlike the
 * other bindings, the root field and the constructor are private, so instances come only from
 * bind, reached directly or through inflate, and the root is read through getRoot. bind looks up
 * both children and throws, naming the first missing ID.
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
 * View binding for the one-time "compared with yesterday" popup of the hourly forecast card.
 */
public final class ShortForecastPopupBinding implements ViewBinding {
  /**
   * Private, unlike the child fields; callers get the root through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivShortForecastPopup;

  @NonNull
  public final TextView tvShortForecastPopup;

  /**
   * Private, so bind is the only way to create an instance, and every instance holds views taken
   * from one tree.
   */
  private ShortForecastPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivShortForecastPopup,
      @NonNull TextView tvShortForecastPopup) {
    this.rootView = rootView;
    this.ivShortForecastPopup = ivShortForecastPopup;
    this.tvShortForecastPopup = tvShortForecastPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShortForecastPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShortForecastPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the unattached LinearLayout so that bind can cast it; parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.weatherlib_forecast_short_popup, parent, false);
    // attachToParent true needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShortForecastPopupBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.iv_short_forecast_popup;
      ImageView ivShortForecastPopup = ViewBindings.findChildViewById(rootView, id);
      if (ivShortForecastPopup == null) {
        break missingId;
      }

      id = R.id.tv_short_forecast_popup;
      TextView tvShortForecastPopup = ViewBindings.findChildViewById(rootView, id);
      if (tvShortForecastPopup == null) {
        break missingId;
      }

      // Both lookups have succeeded here; the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new ShortForecastPopupBinding((LinearLayout) rootView, ivShortForecastPopup, tvShortForecastPopup);
    }
    // getResourceName turns the failing ID into its resource name for the error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
