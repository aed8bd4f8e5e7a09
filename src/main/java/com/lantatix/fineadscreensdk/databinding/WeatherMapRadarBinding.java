/*
 * Binds the radar map screen, a RelativeLayout holding a frame container and a back button image,
 * to typed fields. The inflate overloads build the view tree and call bind, which finds both
 * children in order and throws with the first missing id's name. getRoot returns the
 * RelativeLayout given to bind.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherMapRadarBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout flWebContainer;

  @NonNull
  public final ImageView weatherMapRadarBackBtn;

  public WeatherMapRadarBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout flWebContainer, @NonNull ImageView weatherMapRadarBackBtn) {
    this.rootView = rootView;
    this.flWebContainer = flWebContainer;
    this.weatherMapRadarBackBtn = weatherMapRadarBackBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherMapRadarBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMapRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root; attaching, when asked,
    // is done by the following addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_map_view_radar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMapRadarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      // fl_web_container is checked first, so when both children are absent the error names it and
      // never reaches the back button.
      id = R.id.fl_web_container;
      FrameLayout flWebContainer = ViewBindings.findChildViewById(rootView, id);
      if (flWebContainer == null) {
        break missingId;
      }

      id = R.id.weather_map_radar_back_btn;
      ImageView weatherMapRadarBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapRadarBackBtn == null) {
        break missingId;
      }

      // The root must be a RelativeLayout or the cast throws ClassCastException.
      return new WeatherMapRadarBinding((RelativeLayout) rootView, flWebContainer,
          weatherMapRadarBackBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
