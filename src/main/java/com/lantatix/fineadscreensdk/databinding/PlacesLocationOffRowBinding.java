/*
 * Binds the weatherlib_list_row_places_location_off layout, a ConstraintLayout row whose single
 * required child is the arrow ImageView. Both inflate overloads delegate to bind, which finds
 * iv_arrow or throws with that id's resource name.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/** 
 * View binding for the weatherlib_list_row_places_location_off layout.
 */
public final class PlacesLocationOffRowBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivArrow;

  /**
   * Stores the views as given; only bind checks that they exist.
   */
  public PlacesLocationOffRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivArrow) {
    this.rootView = rootView;
    this.ivArrow = ivArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlacesLocationOffRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlacesLocationOffRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is never passed to the inflater; when attachToParent is true the root is
    // added with addView, so parent must then be non-null.
    View root = inflater.inflate(R.layout.weatherlib_list_row_places_location_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlacesLocationOffRowBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws a ClassCastException.
      return new PlacesLocationOffRowBinding((ConstraintLayout) rootView, ivArrow);
    }
    // iv_arrow is the only id tried, so when this line is reached the message always names that
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
