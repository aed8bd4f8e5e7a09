/*
 * Binds the vertical AQI widget-option layout: an icon and two text views under a LinearLayout
 * root. bind must find all three by id before it calls the constructor. Both inflate overloads
 * pass the inflated root to bind, so callers get either a complete binding or an exception.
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

public final class VerticalAqiWidgetOptionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Typed as ImageView; if the view at iv_aqi_icon is another class, the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final ImageView ivAqiIcon;

  @NonNull
  public final TextView tvAqiGrade;

  @NonNull
  public final TextView tvTitleAqi;

  public VerticalAqiWidgetOptionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivAqiIcon, @NonNull TextView tvAqiGrade, @NonNull TextView tvTitleAqi) {
    this.rootView = rootView;
    this.ivAqiIcon = ivAqiIcon;
    this.tvAqiGrade = tvAqiGrade;
    this.tvTitleAqi = tvTitleAqi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VerticalAqiWidgetOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VerticalAqiWidgetOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; adding the view to it is done below, and
    // only on request.
    View root = inflater.inflate(R.layout.weatherlib_widget_option_vertical_aqi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VerticalAqiWidgetOptionBinding bind(@NonNull View rootView) {
    int id;
    // Views are checked in the order icon, grade, title, with id set first, so leaving the block
    // early points at the first missing one.
    missingId: {
      id = R.id.iv_aqi_icon;
      ImageView ivAqiIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAqiIcon == null) {
        break missingId;
      }

      id = R.id.tv_aqi_grade;
      TextView tvAqiGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvAqiGrade == null) {
        break missingId;
      }

      id = R.id.tv_title_aqi;
      TextView tvTitleAqi = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleAqi == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a non-LinearLayout root throws here.
      return new VerticalAqiWidgetOptionBinding((LinearLayout) rootView, ivAqiIcon, tvAqiGrade,
          tvTitleAqi);
    }
    // The numeric id is turned back into its resource name so the exception says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
