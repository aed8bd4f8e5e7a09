/*
 * Keeps typed references to the spinner and the two switches of
 * R.layout.weatherlib_dialog_test_mode, with a LinearLayout root. Both inflate overloads end in
 * bind, which looks each view up by ID and throws at the first one missing, so every field of a
 * built instance is non-null.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the test mode dialog: the test mode switch, the weather state to show and the one-line news switch.
 */
public final class DialogTestModeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Spinner spinnerWeatherStatus;

  @NonNull
  public final Switch switchOneLineNews;

  @NonNull
  public final Switch switchTestMode;

  public DialogTestModeBinding(@NonNull LinearLayout rootView, @NonNull Spinner spinnerWeatherStatus, @NonNull Switch switchOneLineNews, @NonNull Switch switchTestMode) {
    this.rootView = rootView;
    this.spinnerWeatherStatus = spinnerWeatherStatus;
    this.switchOneLineNews = switchOneLineNews;
    this.switchTestMode = switchTestMode;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTestModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so the parent, if given, only shapes the root's
    // layout params. A true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.weatherlib_dialog_test_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestModeBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run spinner, one-line news switch, then test mode switch, and each sets id
    // first. Whichever is absent first is the one named in the exception.
    missingId: {
      id = R.id.spinner_weather_status;
      Spinner spinnerWeatherStatus = ViewBindings.findChildViewById(rootView, id);
      if (spinnerWeatherStatus == null) {
        break missingId;
      }

      id = R.id.switch_one_line_news;
      Switch switchOneLineNews = ViewBindings.findChildViewById(rootView, id);
      if (switchOneLineNews == null) {
        break missingId;
      }

      id = R.id.switch_test_mode;
      Switch switchTestMode = ViewBindings.findChildViewById(rootView, id);
      if (switchTestMode == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException.
      return new DialogTestModeBinding((LinearLayout) rootView, spinnerWeatherStatus, switchOneLineNews, switchTestMode);
    }
    // Example: without switch_test_mode, the message reads "Missing required view with ID: "
    // followed by the full resource name ending in ":id/switch_test_mode".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
