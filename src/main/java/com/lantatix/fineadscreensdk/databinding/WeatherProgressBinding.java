/*
 * Wraps the progress layout, whose root must be a FrameLayout, and exposes its Lottie animation
 * view and ProgressBar. The inflate overloads inflate R.layout.weatherlib_progress and hand the
 * root to bind, which requires both children and throws on the first one missing.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lantatix.fineadscreensdk.R;

/**
 * Binds the loading overlay: a Lottie animation and a plain progress bar.
 */
public final class WeatherProgressBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LottieAnimationView weatherProgressLottie;

  @NonNull
  public final ProgressBar progress;

  /**
   * Does no checks; only instances built by bind are known to hold views found in the layout.
   */
  public WeatherProgressBinding(@NonNull FrameLayout rootView, @NonNull LottieAnimationView weatherProgressLottie, @NonNull ProgressBar progress) {
    this.rootView = rootView;
    this.weatherProgressLottie = weatherProgressLottie;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; a true attachToParent with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.weatherlib_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherProgressBinding bind(@NonNull View rootView) {
    int id;
    // The Lottie view is looked up first, so if both children are missing the message carries
    // weather_progress_lottie and the progress ID is never tried.
    missingId: {
      id = R.id.weather_progress_lottie;
      LottieAnimationView weatherProgressLottie = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgressLottie == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new WeatherProgressBinding((FrameLayout) rootView, weatherProgressLottie, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
