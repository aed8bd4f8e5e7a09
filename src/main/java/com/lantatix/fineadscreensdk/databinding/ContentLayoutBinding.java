/*
 * Keeps typed references to the four views of R.layout.weatherlib_content_layout, with a
 * FrameLayout root. Callers either inflate the layout, and the inflate overloads then hand the new
 * view to bind, or they pass an inflated view to bind themselves. bind finds each child by ID in a
 * fixed order and throws at the first one that is absent, so a finished instance never holds a
 * null view. All fields are final and are set once by the constructor.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the weather screen's body: the place pager, the error view with its refresh button and the storm button.
 */
public final class ContentLayoutBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ViewPager2 vpWeatherDetail;

  @NonNull
  public final LinearLayout layoutError;

  @NonNull
  public final ImageButton ibtnRefresh;

  @NonNull
  public final ImageView ivStormFloating;

  public ContentLayoutBinding(@NonNull FrameLayout rootView, @NonNull ViewPager2 vpWeatherDetail, @NonNull LinearLayout layoutError, @NonNull ImageButton ibtnRefresh, @NonNull ImageView ivStormFloating) {
    this.rootView = rootView;
    this.vpWeatherDetail = vpWeatherDetail;
    this.layoutError = layoutError;
    this.ibtnRefresh = ibtnRefresh;
    this.ivStormFloating = ivStormFloating;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so a non-null parent only supplies the root's
    // layout params. The root is added afterwards only when asked, so passing true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.weatherlib_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID before the search, so a break leaves id naming the view that was not
    // found. The checks run in field order, so only the first absent view is reported.
    missingId: {
      id = R.id.vp_weather_detail;
      ViewPager2 vpWeatherDetail = ViewBindings.findChildViewById(rootView, id);
      if (vpWeatherDetail == null) {
        break missingId;
      }

      id = R.id.layout_error;
      LinearLayout layoutError = ViewBindings.findChildViewById(rootView, id);
      if (layoutError == null) {
        break missingId;
      }

      id = R.id.ibtn_refresh;
      ImageButton ibtnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ibtnRefresh == null) {
        break missingId;
      }

      id = R.id.iv_storm_floating;
      ImageView ivStormFloating = ViewBindings.findChildViewById(rootView, id);
      if (ivStormFloating == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a FrameLayout.
      return new ContentLayoutBinding((FrameLayout) rootView, vpWeatherDetail, layoutError, ibtnRefresh, ivStormFloating);
    }
    // Example: if no child has ibtn_refresh, id still holds R.id.ibtn_refresh here, so the message
    // ends in ":id/ibtn_refresh".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
