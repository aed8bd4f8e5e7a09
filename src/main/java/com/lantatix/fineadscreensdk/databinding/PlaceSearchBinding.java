/*
 * Binds the place search screen, whose root is a FrameLayout holding a back button, an EditText, a
 * clear-text image, a search image, a RecyclerView and a nested finish-button binding. The inflate
 * methods pass a detached root to bind. bind looks up the five direct views and the finish_btn
 * view in order, then binds that view through FinishBtnBinding. The first failed lookup stops the
 * method and throws with that view's resource name.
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

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the place search screen: search bar, place list, and finish button.
 */
public final class PlaceSearchBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivPlaceBackBtn;

  @NonNull
  public final EditText editPlaceSearch;

  @NonNull
  public final ImageView ivPlaceSearchDeleteBtn;

  @NonNull
  public final ImageView placeSearchBtn;

  /**
   * Only the RecyclerView is bound here; its adapter and layout manager are left for the caller to
   * set.
   */
  @NonNull
  public final RecyclerView placeListView;

  /**
   * A nested binding built from the finish_btn view; FinishBtnBinding's lookups run only after
   * every direct view here has been found.
   */
  @NonNull
  public final FinishBtnBinding finishBtn;

  public PlaceSearchBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivPlaceBackBtn, @NonNull EditText editPlaceSearch, @NonNull ImageView ivPlaceSearchDeleteBtn, @NonNull ImageView placeSearchBtn, @NonNull RecyclerView placeListView, @NonNull FinishBtnBinding finishBtn) {
    this.rootView = rootView;
    this.ivPlaceBackBtn = ivPlaceBackBtn;
    this.editPlaceSearch = editPlaceSearch;
    this.ivPlaceSearchDeleteBtn = ivPlaceSearchDeleteBtn;
    this.placeSearchBtn = placeSearchBtn;
    this.placeListView = placeListView;
    this.finishBtn = finishBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PlaceSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the FrameLayout as the returned view so that bind's cast holds; the
    // parent still supplies layout params.
    View root = inflater.inflate(R.layout.weatherlib_place_search, parent, false);
    // Attaching needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceSearchBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before its lookup, so a break carries the failing ID to the message
    // after the block; for example, a missing place_list_view is reported after the four earlier
    // views were found.
    missingId: {
      id = R.id.iv_place_back_btn;
      ImageView ivPlaceBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceBackBtn == null) {
        break missingId;
      }

      id = R.id.edit_place_search;
      EditText editPlaceSearch = ViewBindings.findChildViewById(rootView, id);
      if (editPlaceSearch == null) {
        break missingId;
      }

      id = R.id.iv_place_search_delete_btn;
      ImageView ivPlaceSearchDeleteBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivPlaceSearchDeleteBtn == null) {
        break missingId;
      }

      id = R.id.place_search_btn;
      ImageView placeSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (placeSearchBtn == null) {
        break missingId;
      }

      id = R.id.place_list_view;
      RecyclerView placeListView = ViewBindings.findChildViewById(rootView, id);
      if (placeListView == null) {
        break missingId;
      }

      // The view is taken as a plain View, because FinishBtnBinding.bind does its own typing.
      id = R.id.finish_btn;
      View finishBtnView = ViewBindings.findChildViewById(rootView, id);
      if (finishBtnView == null) {
        break missingId;
      }
      // Any exception from the nested bind is not caught here, so it reaches the caller as thrown.
      FinishBtnBinding finishBtn = FinishBtnBinding.bind(finishBtnView);

      // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
      return new PlaceSearchBinding((FrameLayout) rootView, ivPlaceBackBtn, editPlaceSearch, ivPlaceSearchDeleteBtn, placeSearchBtn, placeListView, finishBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
