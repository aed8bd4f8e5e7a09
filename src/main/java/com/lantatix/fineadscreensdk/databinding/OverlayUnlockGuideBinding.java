/*
 * Binds a layout whose root is a LinearLayout and exposes only that root, with no child fields.
 * The inflate methods leave the root unattached unless told otherwise; bind rejects null and
 * casts.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the coach-mark guide that points at the unlock button.
 */
public final class OverlayUnlockGuideBinding implements ViewBinding {
  /**
   * The only bound view; any children the layout holds must be reached through it.
   */
  @NonNull
  public final LinearLayout rootView;

  public OverlayUnlockGuideBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayUnlockGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayUnlockGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout's root, which bind then casts.
    View root = inflater.inflate(R.layout.weatherlib_overlay_unlock_guide, parent, false);
    // The caller must pass a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayUnlockGuideBinding bind(@NonNull View rootView) {
    // A run-time guard, since @NonNull is not enforced; a null fails here with the message
    // "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The cast requires a LinearLayout; any other view type throws ClassCastException.
    return new OverlayUnlockGuideBinding((LinearLayout) rootView);
  }
}
