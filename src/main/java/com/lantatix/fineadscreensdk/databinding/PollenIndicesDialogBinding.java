/*
 * Binds the weatherlib_dialog_pollen_indices layout, whose root NestedScrollView is also its only
 * named view. No child lookup takes place, so bind fails only on a null root or on a root that is
 * not a NestedScrollView.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.lantatix.fineadscreensdk.R;

/** 
 * View binding for the weatherlib_dialog_pollen_indices layout.
 */
public final class PollenIndicesDialogBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * Refers to the same object as rootView; bind sets both from the root.
   */
  @NonNull
  public final NestedScrollView scrollPopupWind;

  public PollenIndicesDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView scrollPopupWind) {
    this.rootView = rootView;
    this.scrollPopupWind = scrollPopupWind;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PollenIndicesDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollenIndicesDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, attaching goes through addView and needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_dialog_pollen_indices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollenIndicesDialogBinding bind(@NonNull View rootView) {
    // The only runtime check in bind; the message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    NestedScrollView scrollPopupWind = (NestedScrollView) rootView;

    return new PollenIndicesDialogBinding((NestedScrollView) rootView, scrollPopupWind);
  }
}
