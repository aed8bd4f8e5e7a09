/*
 * Keeps the FrameLayout root of R.layout.weatherlib_fragment_weather_detail and the one
 * WeatherDetailContentView inside it. Both inflate overloads end in bind, which finds that child
 * by ID or throws NullPointerException naming it, so weatherDetailContent is never null in a built
 * instance.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherDetailContentView;

/**
 * Binds the weather detail page of one place: the scrolling page body.
 */
public final class FragmentWeatherDetailBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final WeatherDetailContentView weatherDetailContent;

  public FragmentWeatherDetailBinding(@NonNull FrameLayout rootView, @NonNull WeatherDetailContentView weatherDetailContent) {
    this.rootView = rootView;
    this.weatherDetailContent = weatherDetailContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached only after inflation and only on request; passing true with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.weatherlib_fragment_weather_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeatherDetailBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The only required child. Its lookup also fails if a view with this ID exists but is not a
      // WeatherDetailContentView, since the result is assigned to that type.
      id = R.id.weather_detail_content;
      WeatherDetailContentView weatherDetailContent = ViewBindings.findChildViewById(rootView, id);
      if (weatherDetailContent == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a FrameLayout.
      return new FragmentWeatherDetailBinding((FrameLayout) rootView, weatherDetailContent);
    }
    // Example: with no weather_detail_content child, the message ends in
    // ":id/weather_detail_content".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
