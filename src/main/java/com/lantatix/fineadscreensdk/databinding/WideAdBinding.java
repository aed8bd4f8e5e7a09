/*
 * Binds the wide ad frame layout to three typed child views under a RelativeLayout root. inflate
 * creates the tree and passes it to bind. bind requires all three children and reports the first
 * missing one by resource name.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * View binding for the wide_ad layout (the frame of a wide native ad, WideAdView).
 */
public final class WideAdBinding implements ViewBinding {
  /**
   * Named root, while the constructor parameter is rootView; getRoot returns this field.
   */
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final ImageView ivWideAdDefault;

  @NonNull
  public final LinearLayout llWideAdContainer;

  @NonNull
  public final TextView tvWideAdClose;

  public WideAdBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivWideAdDefault,
      @NonNull LinearLayout llWideAdContainer, @NonNull TextView tvWideAdClose) {
    this.root = rootView;
    this.ivWideAdDefault = ivWideAdDefault;
    this.llWideAdContainer = llWideAdContainer;
    this.tvWideAdClose = tvWideAdClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static WideAdBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WideAdBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root; a true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.wide_ad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WideAdBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.iv_wide_ad_default;
      ImageView ivWideAdDefault = ViewBindings.findChildViewById(rootView, id);
      if (ivWideAdDefault == null) {
        break missingId;
      }

      id = R.id.ll_wide_ad_container;
      LinearLayout llWideAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWideAdContainer == null) {
        break missingId;
      }

      id = R.id.tv_wide_ad_close;
      TextView tvWideAdClose = ViewBindings.findChildViewById(rootView, id);
      if (tvWideAdClose == null) {
        break missingId;
      }

      // Reached only when all three children were found; a root that is not a RelativeLayout makes
      // this cast throw ClassCastException.
      return new WideAdBinding((RelativeLayout) rootView, ivWideAdDefault, llWideAdContainer,
          tvWideAdClose);
    }
    // Turns the id that failed into its package:type/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
