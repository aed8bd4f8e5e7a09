/*
 * Wraps an inflated middle-forecast section with a ConstraintLayout root, a container LinearLayout
 * and two text views. Both inflate overloads end in bind, which looks up three children by ID and
 * throws on the first missing one. The relativeLayout2 field is not looked up at all: bind fills
 * it with the root view, so it and root refer to the same object.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * A view binding class for the layout of a forecast middle view.
 * This class provides direct access to all views in the layout
 * and implements the ViewBinding interface for type-safe view access.
 */
public final class MiddleForecastBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final LinearLayout llMiddleForecastContainer;

  /**
   * Same object as root, so changes made through either field affect the one root view.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final TextView tvMiddleForecastBaseTime;

  @NonNull
  public final TextView tvMiddleForecastTitle;

  public MiddleForecastBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llMiddleForecastContainer,
      @NonNull ConstraintLayout relativeLayout2, @NonNull TextView tvMiddleForecastBaseTime,
      @NonNull TextView tvMiddleForecastTitle) {
    this.root = rootView;
    this.llMiddleForecastContainer = llMiddleForecastContainer;
    this.relativeLayout2 = relativeLayout2;
    this.tvMiddleForecastBaseTime = tvMiddleForecastBaseTime;
    this.tvMiddleForecastTitle = tvMiddleForecastTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static MiddleForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MiddleForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the new section rather than the
    // parent. Attaching is done by the addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_middle_forecast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MiddleForecastBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // Each lookup writes id first, so a break reports the ID that was not found.
    missingId: {
      id = R.id.ll_middle_forecast_container;
      LinearLayout llMiddleForecastContainer = ViewBindings.findChildViewById(rootView, id);
      if (llMiddleForecastContainer == null) {
        break missingId;
      }

      // Taken from rootView directly instead of by an ID lookup, so this step never breaks out of
      // the block. It fails only with ClassCastException, when the root is not a ConstraintLayout.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.tv_middle_forecast_base_time;
      TextView tvMiddleForecastBaseTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastBaseTime == null) {
        break missingId;
      }

      id = R.id.tv_middle_forecast_title;
      TextView tvMiddleForecastTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleForecastTitle == null) {
        break missingId;
      }

      // The root is cast twice, once here for root and once earlier for relativeLayout2, yielding
      // the same reference both times.
      return new MiddleForecastBinding((ConstraintLayout) rootView, llMiddleForecastContainer,
          relativeLayout2, tvMiddleForecastBaseTime, tvMiddleForecastTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
