/*
 * Wraps R.layout.weatherlib_finish_btn, whose root is itself the single TextView, so the binding
 * holds no child references and bind does no ID lookups.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the full-width finish button included at the bottom of setting screens.
 */
public final class FinishBtnBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  public FinishBtnBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FinishBtnBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FinishBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only afterwards and only on request; a true flag with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_finish_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FinishBtnBinding bind(@NonNull View rootView) {
    // No views are searched for, so the only failure is a ClassCastException when the passed view
    // is not a TextView.
    return new FinishBtnBinding((TextView) rootView);
  }
}
