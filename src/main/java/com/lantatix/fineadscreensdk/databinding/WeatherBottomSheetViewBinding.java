/*
 * Binds the map bottom sheet layout: a CoordinatorLayout root with a RelativeLayout sheet, a
 * ViewPager2 and a RecyclerView. The constructor and rootView are private, so instances come only
 * from inflate or bind. bind builds one only after finding all three children, and callers reach
 * the root through getRoot, typed as CoordinatorLayout.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the place sheet of the dust map: the sheet (with its BottomSheetBehavior), the pager shown
 * while collapsed and the list shown while expanded.
 */
public final class WeatherBottomSheetViewBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final RelativeLayout bottomSheetContainer;

  @NonNull
  public final ViewPager2 bottomSheetPager;

  @NonNull
  public final RecyclerView bottomSheetRecycler;

  private WeatherBottomSheetViewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout bottomSheetContainer, @NonNull ViewPager2 bottomSheetPager,
      @NonNull RecyclerView bottomSheetRecycler) {
    this.rootView = rootView;
    this.bottomSheetContainer = bottomSheetContainer;
    this.bottomSheetPager = bottomSheetPager;
    this.bottomSheetRecycler = bottomSheetRecycler;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherBottomSheetViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes from XML have no parent to apply
    // to, and the caller must add getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherBottomSheetViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching through addView rather than the inflater keeps the return value the sheet root,
    // not parent.
    View root = inflater.inflate(R.layout.weatherlib_map_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherBottomSheetViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The container is checked first, then the pager, then the list. The first one absent ends
      // the search and is named in the exception.
      id = R.id.bottom_sheet_container;
      RelativeLayout bottomSheetContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetContainer == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_pager;
      ViewPager2 bottomSheetPager = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetPager == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_recycler;
      RecyclerView bottomSheetRecycler = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetRecycler == null) {
        break missingId;
      }

      // Casting requires the layout root to be a CoordinatorLayout; another root type throws
      // ClassCastException here.
      return new WeatherBottomSheetViewBinding((CoordinatorLayout) rootView, bottomSheetContainer,
          bottomSheetPager, bottomSheetRecycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
