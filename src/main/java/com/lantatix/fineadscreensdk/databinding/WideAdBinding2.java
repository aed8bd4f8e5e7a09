/*
 * Binds a layout whose only required view is its LinearLayout root, so binding is just a cast of
 * the inflated root.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;

/**
 * View binding for weatherlib_wide_ad2: the container a wide banner ad is loaded into.
 */
public final class WideAdBinding2 implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Private, so instances come only from inflate or bind.
   */
  private WideAdBinding2(@NonNull LinearLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static WideAdBinding2 inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WideAdBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_wide_ad2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WideAdBinding2 bind(@NonNull View rootView) {
    // No children are looked up, so this never throws the missing-view error; its only check is
    // the cast, which throws ClassCastException for a root that is not a LinearLayout.
    return new WideAdBinding2((LinearLayout) rootView);
  }
}
