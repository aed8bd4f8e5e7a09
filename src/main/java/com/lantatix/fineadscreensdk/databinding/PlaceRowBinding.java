/*
 * Binds one row layout of the place list, a LinearLayout root holding three TextViews and a delete
 * ImageView. The inflate methods give bind a detached root unless attaching is asked for. bind
 * looks up the four children in order and throws on the first one it cannot find, naming its ID.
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

/**
 * Binds a row of the place list: name, full address, home mark and delete button.
 */
public final class PlaceRowBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvPlaceName;

  @NonNull
  public final TextView tvPlaceAddress;

  /**
   * A TextView, not an image, so the layout must declare this ID on a TextView.
   */
  @NonNull
  public final TextView tvPlaceHome;

  @NonNull
  public final ImageView ivPlaceDelete;

  public PlaceRowBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPlaceName, @NonNull TextView tvPlaceAddress, @NonNull TextView tvPlaceHome, @NonNull ImageView ivPlaceDelete) {
    this.rootView = rootView;
    this.tvPlaceName = tvPlaceName;
    this.tvPlaceAddress = tvPlaceAddress;
    this.tvPlaceHome = tvPlaceHome;
    this.ivPlaceDelete = ivPlaceDelete;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, supplies the row's layout params, and attachToRoot false keeps the row
    // itself as the returned view.
    View root = inflater.inflate(R.layout.weatherlib_list_row_place, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceRowBinding bind(@NonNull View rootView) {
    // id is updated before each lookup, so at a break it holds the ID that failed; if only
    // iv_place_delete is missing, the message names it.
    int id;
    missingId: {
      id = R.id.tv_place_name;
      TextView tvPlaceName = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceName == null) {
        break missingId;
      }

      id = R.id.tv_place_address;
      TextView tvPlaceAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceAddress == null) {
        break missingId;
      }

      id = R.id.tv_place_home;
      TextView tvPlaceHome = ViewBindings.findChildViewById(rootView, id);
      if (tvPlaceHome == null) {
        break missingId;
      }

      id = R.id.iv_place_delete;
      ImageView ivPlaceDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceDelete == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout for this cast to succeed.
      return new PlaceRowBinding((LinearLayout) rootView, tvPlaceName, tvPlaceAddress, tvPlaceHome, ivPlaceDelete);
    }
    // Runs only after a break; the resource name of the failing ID goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
