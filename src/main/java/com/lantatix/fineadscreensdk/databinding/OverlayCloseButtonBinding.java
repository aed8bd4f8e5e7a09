/*
 * Binds a layout that is a single ImageView with no children, so the binding holds only its root.
 * bind does no ID lookups: it rejects null and casts the given view.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the close button of the coach-mark overlay (the button is the root).
 */
public final class OverlayCloseButtonBinding implements ViewBinding {
  /**
   * Both the root and the only view; callers set images and listeners on it directly.
   */
  @NonNull
  public final ImageView rootView;

  public OverlayCloseButtonBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayCloseButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayCloseButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the ImageView itself rather than the parent,
    // which bind's cast needs.
    View root = inflater.inflate(R.layout.weatherlib_overlay_close_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayCloseButtonBinding bind(@NonNull View rootView) {
    // An explicit check, because the @NonNull annotation is not enforced when the method runs; a
    // null argument fails here with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The view must be an ImageView, or the cast throws ClassCastException.
    return new OverlayCloseButtonBinding((ImageView) rootView);
  }
}
