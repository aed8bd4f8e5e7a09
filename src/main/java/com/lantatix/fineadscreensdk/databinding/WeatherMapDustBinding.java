/*
 * Wraps the fine-dust map layout, whose root must be a FrameLayout, and exposes its six required
 * child views as final fields. Either inflate overload inflates
 * R.layout.weatherlib_map_view_fine_dust and passes the root to bind. bind resolves each view by
 * ID in field order and calls the private constructor only once all six are found; otherwise it
 * throws with the first missing ID.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.maps.MapView;
import com.lantatix.fineadscreensdk.R;

/**
 * Binds the fine-dust station map: the map, the search bar with its suggestion list, and the
 * container of the place sheet.
 */
public final class WeatherMapDustBinding implements ViewBinding {
  /**
   * Private, unlike the view fields, so the root is reached only through getRoot().
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MapView weatherMapDustMv;

  @NonNull
  public final ImageView weatherMapDustBackBtn;

  @NonNull
  public final EditText weatherMapDustSearchEdit;

  @NonNull
  public final ImageView weatherMapDustSearchBtn;

  @NonNull
  public final RecyclerView weatherMapDustListRv;

  @NonNull
  public final FrameLayout weatherMapBottomSheetContainer;

  /**
   * Private, so every instance comes from bind and therefore holds only views that bind found.
   */
  private WeatherMapDustBinding(@NonNull FrameLayout rootView, @NonNull MapView weatherMapDustMv,
      @NonNull ImageView weatherMapDustBackBtn, @NonNull EditText weatherMapDustSearchEdit,
      @NonNull ImageView weatherMapDustSearchBtn, @NonNull RecyclerView weatherMapDustListRv,
      @NonNull FrameLayout weatherMapBottomSheetContainer) {
    this.rootView = rootView;
    this.weatherMapDustMv = weatherMapDustMv;
    this.weatherMapDustBackBtn = weatherMapDustBackBtn;
    this.weatherMapDustSearchEdit = weatherMapDustSearchEdit;
    this.weatherMapDustSearchBtn = weatherMapDustSearchBtn;
    this.weatherMapDustListRv = weatherMapDustListRv;
    this.weatherMapBottomSheetContainer = weatherMapBottomSheetContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherMapDustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherMapDustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used for layout parameters only; attachment happens once, below, and a true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.weatherlib_map_view_fine_dust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherMapDustBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order and each miss breaks out with id still set to the ID just tried;
    // for example, a layout lacking only the search field gets past the map and back button, then
    // fails with weather_map_dust_search_edit in the message.
    missingId: {
      id = R.id.weather_map_dust_mv;
      // findChildViewById searches within the root's children, so a root that is not a ViewGroup
      // fails here on the first ID.
      MapView weatherMapDustMv = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapDustMv == null) {
        break missingId;
      }

      id = R.id.weather_map_dust_back_btn;
      ImageView weatherMapDustBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapDustBackBtn == null) {
        break missingId;
      }

      id = R.id.weather_map_dust_search_edit;
      EditText weatherMapDustSearchEdit = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapDustSearchEdit == null) {
        break missingId;
      }

      id = R.id.weather_map_dust_search_btn;
      ImageView weatherMapDustSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapDustSearchBtn == null) {
        break missingId;
      }

      id = R.id.weather_map_dust_list_rv;
      RecyclerView weatherMapDustListRv = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapDustListRv == null) {
        break missingId;
      }

      id = R.id.weather_map_bottom_sheet_container;
      FrameLayout weatherMapBottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (weatherMapBottomSheetContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a FrameLayout, even when all six
      // views were found.
      return new WeatherMapDustBinding((FrameLayout) rootView, weatherMapDustMv,
          weatherMapDustBackBtn, weatherMapDustSearchEdit, weatherMapDustSearchBtn,
          weatherMapDustListRv, weatherMapBottomSheetContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
