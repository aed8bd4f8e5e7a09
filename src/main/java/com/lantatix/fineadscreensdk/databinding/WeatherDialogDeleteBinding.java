/*
 * Wraps the delete-confirmation layout, whose root must be a LinearLayout, and exposes its single
 * message TextView. Both inflate overloads inflate R.layout.weatherlib_dialog_delete and pass the
 * root to bind, which looks the message up by ID and either returns a complete binding or throws.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the message of the place delete confirmation.
 */
public final class WeatherDialogDeleteBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvWeatherDialogDeleteMsg;

  public WeatherDialogDeleteBinding(@NonNull LinearLayout rootView, @NonNull TextView tvWeatherDialogDeleteMsg) {
    this.rootView = rootView;
    this.tvWeatherDialogDeleteMsg = tvWeatherDialogDeleteMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDialogDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherDialogDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here; attaching is left to the addView below, which
    // throws NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.weatherlib_dialog_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDialogDeleteBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block past the return, leaving id set to the missing
    // view's ID for the message.
    missingId: {
      id = R.id.tv_weather_dialog_delete_msg;
      TextView tvWeatherDialogDeleteMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherDialogDeleteMsg == null) {
        break missingId;
      }

      return new WeatherDialogDeleteBinding((LinearLayout) rootView, tvWeatherDialogDeleteMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
