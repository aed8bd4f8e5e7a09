/*
 * Binds a layout whose root is a LinearLayout, exposing only that root and no child fields.
 * Inflating leaves the view detached unless asked to attach it; bind then checks for null and
 * casts the view.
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
 * Binds the coach-mark guide that invites a tap on the card to open the detail screen.
 */
public final class OverlayEntryInducementBinding implements ViewBinding {
  /**
   * The only field; child views of this layout are not bound, so callers reach them through the
   * root if they need them.
   */
  @NonNull
  public final LinearLayout rootView;

  public OverlayEntryInducementBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayEntryInducementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayEntryInducementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached so that bind gets the LinearLayout itself, not the parent.
    View root = inflater.inflate(R.layout.weatherlib_overlay_entry_inducement, parent, false);
    // Attaching requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayEntryInducementBinding bind(@NonNull View rootView) {
    // The annotation does not stop a null at run time, so this check throws NullPointerException
    // with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // The view passed in must be a LinearLayout; any other type throws ClassCastException.
    return new OverlayEntryInducementBinding((LinearLayout) rootView);
  }
}
