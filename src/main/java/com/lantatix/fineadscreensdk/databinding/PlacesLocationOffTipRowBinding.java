/*
 * Wraps the location-off tip row layout, whose LinearLayout root is the binding's only view. With
 * no children to find, bind just checks and casts the root.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantatix.fineadscreensdk.R;

public final class PlacesLocationOffTipRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  public PlacesLocationOffTipRowBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesLocationOffTipRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacesLocationOffTipRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_list_row_places_location_off_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesLocationOffTipRowBinding bind(@NonNull View rootView) {
    // This check is needed because casting null succeeds silently. Without it, a binding with a
    // null root would be returned despite the NonNull promise.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a LinearLayout fails here with ClassCastException.
    return new PlacesLocationOffTipRowBinding((LinearLayout) rootView);
  }
}
