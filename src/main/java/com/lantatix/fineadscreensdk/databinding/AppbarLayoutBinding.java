/*
 * Binds R.layout.weatherlib_appbar_layout, a LinearLayout root with three ImageViews, one TextView
 * and one LinearLayout, into final fields. Both inflate overloads end in bind, which resolves the
 * five child IDs in a fixed order and constructs the binding only when all exist; otherwise it
 * throws a NullPointerException with the first missing ID's resource name.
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
 * Binds the weather screen's app bar: menu button, place name with its current-location mark, page dots and share button.
 */
public final class AppbarLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivAppbarMenu;

  @NonNull
  public final ImageView ivAppbarLocation;

  @NonNull
  public final TextView tvAppbarAddress;

  /**
   * Typed only as LinearLayout; whatever children it holds are not bound here and must be reached
   * through this container.
   */
  @NonNull
  public final LinearLayout llPageIndicator;

  @NonNull
  public final ImageView ivAppbarShare;

  /**
   * Takes views by position with no checks; the three ImageView parameters share a type, so
   * swapping them compiles but assigns the wrong views to ivAppbarMenu, ivAppbarLocation and
   * ivAppbarShare.
   */
  public AppbarLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAppbarMenu, @NonNull ImageView ivAppbarLocation, @NonNull TextView tvAppbarAddress, @NonNull LinearLayout llPageIndicator, @NonNull ImageView ivAppbarShare) {
    this.rootView = rootView;
    this.ivAppbarMenu = ivAppbarMenu;
    this.ivAppbarLocation = ivAppbarLocation;
    this.tvAppbarAddress = tvAppbarAddress;
    this.llPageIndicator = llPageIndicator;
    this.ivAppbarShare = ivAppbarShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppbarLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppbarLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching lets the root take LayoutParams from parent;
    // attachment, if asked for, happens afterwards and needs parent to be non-null.
    View root = inflater.inflate(R.layout.weatherlib_appbar_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppbarLayoutBinding bind(@NonNull View rootView) {
    // Set before every lookup so the error path can name the view that was absent; with
    // ll_page_indicator and iv_appbar_share both missing, it still holds ll_page_indicator when
    // the block is left.
    int id;
    missingId: {
      id = R.id.iv_appbar_menu;
      ImageView ivAppbarMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivAppbarMenu == null) {
        break missingId;
      }

      id = R.id.iv_appbar_location;
      ImageView ivAppbarLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivAppbarLocation == null) {
        break missingId;
      }

      id = R.id.tv_appbar_address;
      TextView tvAppbarAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAppbarAddress == null) {
        break missingId;
      }

      id = R.id.ll_page_indicator;
      LinearLayout llPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (llPageIndicator == null) {
        break missingId;
      }

      id = R.id.iv_appbar_share;
      ImageView ivAppbarShare = ViewBindings.findChildViewById(rootView, id);
      if (ivAppbarShare == null) {
        break missingId;
      }

      // Runs only after all five lookups succeed; the LinearLayout cast then throws
      // ClassCastException for any other root type.
      return new AppbarLayoutBinding((LinearLayout) rootView, ivAppbarMenu, ivAppbarLocation, tvAppbarAddress, llPageIndicator, ivAppbarShare);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
