/*
 * Binds the place tip list row, a LinearLayout root holding one text view. inflate creates the row
 * and hands it to bind, which finds tv_place_tip and throws if it is absent, so a returned binding
 * always carries both views.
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

public final class PlacesTipRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPlaceTip;

  public PlacesTipRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPlaceTip) {
    this.rootView = rootView;
    this.tvPlaceTip = tvPlaceTip;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesTipRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacesTipRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the row view itself comes back, not the parent. Pass
    // attachToParent true only together with a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_list_row_places_tip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesTipRowBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, an early exit from this block can only mean tv_place_tip was not
    // found.
    missingId: {
      id = R.id.tv_place_tip;
      TextView tvPlaceTip = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceTip == null) {
        break missingId;
      }

      // Casting a root of any other type throws ClassCastException.
      return new PlacesTipRowBinding((LinearLayout) rootView, tvPlaceTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
