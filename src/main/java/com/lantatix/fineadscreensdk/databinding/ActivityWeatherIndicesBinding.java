/*
 * Binds the weather indices screen's root FrameLayout and six children: the back, edit and sort
 * buttons, the scroll view, the bookmark RecyclerView and the container for all entries. bind
 * checks the six IDs in field order and either returns a binding whose fields are all non-null or
 * throws a NullPointerException naming the first missing ID.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the views of R.layout.weatherlib_activity_weather_indices: the favourite indices
 * (rvBookmark) above the full list (llAllContainer), with the sort and edit buttons.
 */
public final class ActivityWeatherIndicesBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final LinearLayout llAllContainer;

  @NonNull
  public final RecyclerView rvBookmark;

  @NonNull
  public final NestedScrollView svIndicesContainer;

  @NonNull
  public final TextView tvEditBtn;

  @NonNull
  public final TextView tvSortBtn;

  /**
   * Public, so it can be built without the lookups; a caller doing so is the one keeping every
   * field non-null.
   */
  public ActivityWeatherIndicesBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnBack,
      @NonNull LinearLayout llAllContainer, @NonNull RecyclerView rvBookmark,
      @NonNull NestedScrollView svIndicesContainer, @NonNull TextView tvEditBtn,
      @NonNull TextView tvSortBtn) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.llAllContainer = llAllContainer;
    this.rvBookmark = rvBookmark;
    this.svIndicesContainer = svIndicesContainer;
    this.tvEditBtn = tvEditBtn;
    this.tvSortBtn = tvSortBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWeatherIndicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWeatherIndicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching is done by hand so the return
    // value stays the layout's own root.
    View root = inflater.inflate(R.layout.weatherlib_activity_weather_indices, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, since addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWeatherIndicesBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is btn_back, ll_all_container, rv_bookmark, sv_indices_container, tv_edit_btn,
    // tv_sort_btn; e.g. with both tv_edit_btn and tv_sort_btn absent, the message names
    // tv_edit_btn.
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.ll_all_container;
      LinearLayout llAllContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAllContainer == null) {
        break missingId;
      }

      // Bound only as a RecyclerView; bind sets no adapter or layout manager on it.
      id = R.id.rv_bookmark;
      RecyclerView rvBookmark = ViewBindings.findChildViewById(rootView, id);
      if (rvBookmark == null) {
        break missingId;
      }

      id = R.id.sv_indices_container;
      NestedScrollView svIndicesContainer = ViewBindings.findChildViewById(rootView, id);
      if (svIndicesContainer == null) {
        break missingId;
      }

      id = R.id.tv_edit_btn;
      TextView tvEditBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvEditBtn == null) {
        break missingId;
      }

      id = R.id.tv_sort_btn;
      TextView tvSortBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvSortBtn == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a FrameLayout fails here with
      // ClassCastException.
      return new ActivityWeatherIndicesBinding((FrameLayout) rootView, btnBack, llAllContainer,
          rvBookmark, svIndicesContainer, tvEditBtn, tvSortBtn);
    }
    // The resource name, in the package:id/entry form, makes the crash message name the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
