/*
 * Binds R.layout.weatherlib_item_clothing_icon, a LinearLayout root with one ImageView and one
 * TextView, into final fields. Besides the inflate overloads, ClothingFragmentBinding calls bind
 * on each included icon layout, so the same two IDs are resolved once per include, each search
 * limited to that include's root.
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
 * View binding for weatherlib_item_clothing_icon: one clothing icon with its name.
 */
public final class ClothingIconItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView ivClothing;

  @NonNull
  public final TextView tvClothing;

  /**
   * Private, so every instance comes from bind with both children found.
   */
  private ClothingIconItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivClothing,
      @NonNull TextView tvClothing) {
    this.root = rootView;
    this.ivClothing = ivClothing;
    this.tvClothing = tvClothing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ClothingIconItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClothingIconItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only provides LayoutParams here; attaching happens below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_item_clothing_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingIconItemBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.iv_clothing;
      ImageView ivClothing = ViewBindings.findChildViewById(rootView, id);
      if (ivClothing == null) {
        break missingId;
      }

      id = R.id.tv_clothing;
      TextView tvClothing = ViewBindings.findChildViewById(rootView, id);
      if (tvClothing == null) {
        break missingId;
      }

      // When called for an include, the cast requires that include's root to be a LinearLayout,
      // else ClassCastException propagates out through ClothingFragmentBinding.bind.
      return new ClothingIconItemBinding((LinearLayout) rootView, ivClothing, tvClothing);
    }
    // The message names the inner ID, such as tv_clothing, without saying which include it came
    // from.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
