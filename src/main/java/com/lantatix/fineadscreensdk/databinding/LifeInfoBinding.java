/*
 * Gives typed access to the views of the weatherlib_detail_view_life_info_item layout. Both
 * inflate overloads inflate that layout and pass its root to bind. bind looks up seven children by
 * ID in a fixed order and builds the binding only when every lookup succeeds. Otherwise it throws
 * a NullPointerException naming the first ID not found. The fields hold the same view objects as
 * the inflated tree, so calls made through them act on the live views.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds one card of the current-conditions strip: icon (or the spinning wind icon), value and name.
 */
public final class LifeInfoBinding implements ViewBinding {
  /**
   * Set from the view passed to bind, cast to FrameLayout; a layout whose root is another type
   * fails that cast with ClassCastException.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final CardView cardLifeInfoContainer;

  @NonNull
  public final ImageView ivLifeInfoIcon;

  @NonNull
  public final FrameLayout flLifeWindIconContainer;

  @NonNull
  public final ImageView ivLifeInfoWindBottomIcon;

  @NonNull
  public final ImageView ivLifeInfoWindCenterIcon;

  @NonNull
  public final TextView tvLifeInfoValue;

  @NonNull
  public final TextView tvLifeInfoName;

  /**
   * Does no checks of its own; only bind guarantees that every view was actually found.
   */
  public LifeInfoBinding(@NonNull FrameLayout rootView, @NonNull CardView cardLifeInfoContainer, @NonNull ImageView ivLifeInfoIcon, @NonNull FrameLayout flLifeWindIconContainer, @NonNull ImageView ivLifeInfoWindBottomIcon, @NonNull ImageView ivLifeInfoWindCenterIcon, @NonNull TextView tvLifeInfoValue, @NonNull TextView tvLifeInfoName) {
    this.rootView = rootView;
    this.cardLifeInfoContainer = cardLifeInfoContainer;
    this.ivLifeInfoIcon = ivLifeInfoIcon;
    this.flLifeWindIconContainer = flLifeWindIconContainer;
    this.ivLifeInfoWindBottomIcon = ivLifeInfoWindBottomIcon;
    this.ivLifeInfoWindCenterIcon = ivLifeInfoWindCenterIcon;
    this.tvLifeInfoValue = tvLifeInfoValue;
    this.tvLifeInfoName = tvLifeInfoName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LifeInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LifeInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies layout parameters here. With
    // attachToParent true, parent must not be null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_life_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LifeInfoBinding bind(@NonNull View rootView) {
    int id;
    // Because id is set before each lookup, a null result leaves it naming that view. Example:
    // with iv_life_info_icon absent, the card lookup succeeds, the icon lookup returns null, and
    // the thrown message ends in that view's resource name.
    missingId: {
      id = R.id.card_life_info_container;
      CardView cardLifeInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardLifeInfoContainer == null) {
        break missingId;
      }

      id = R.id.iv_life_info_icon;
      ImageView ivLifeInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLifeInfoIcon == null) {
        break missingId;
      }

      id = R.id.fl_life_wind_icon_container;
      FrameLayout flLifeWindIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (flLifeWindIconContainer == null) {
        break missingId;
      }

      id = R.id.iv_life_info_wind_bottom_icon;
      ImageView ivLifeInfoWindBottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLifeInfoWindBottomIcon == null) {
        break missingId;
      }

      id = R.id.iv_life_info_wind_center_icon;
      ImageView ivLifeInfoWindCenterIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLifeInfoWindCenterIcon == null) {
        break missingId;
      }

      id = R.id.tv_life_info_value;
      TextView tvLifeInfoValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLifeInfoValue == null) {
        break missingId;
      }

      id = R.id.tv_life_info_name;
      TextView tvLifeInfoName = ViewBindings.findChildViewById(rootView, id);
      if (tvLifeInfoName == null) {
        break missingId;
      }

      return new LifeInfoBinding((FrameLayout) rootView, cardLifeInfoContainer, ivLifeInfoIcon, flLifeWindIconContainer, ivLifeInfoWindBottomIcon, ivLifeInfoWindCenterIcon, tvLifeInfoValue, tvLifeInfoName);
    }
    // getResourceName turns the numeric ID into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
