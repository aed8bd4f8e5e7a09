/*
 * Binds R.layout.weatherlib_common_alert: a FrameLayout root, a FrameLayout content area and two
 * TextViews, all held in final fields. Both inflate overloads feed bind, which finds the three
 * children in order and throws a NullPointerException naming the first missing one, so a binding
 * it returns has all three found.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the common alert dialog: a content frame and the negative and positive buttons.
 */
public final class CommonAlertBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  /**
   * A container only; content placed in it is not bound here, and its children must be looked up
   * through their own bindings or by ID.
   */
  @NonNull
  public final FrameLayout flDialogContents;

  @NonNull
  public final TextView btnDialogNegative;

  @NonNull
  public final TextView btnDialogPositive;

  /**
   * The two TextView parameters share a type, so swapping negative and positive compiles silently;
   * fields are assigned without checks.
   */
  public CommonAlertBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout flDialogContents, @NonNull TextView btnDialogNegative, @NonNull TextView btnDialogPositive) {
    this.rootView = rootView;
    this.flDialogContents = flDialogContents;
    this.btnDialogNegative = btnDialogNegative;
    this.btnDialogPositive = btnDialogPositive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommonAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is given only for LayoutParams; attaching is done below and needs a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_common_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommonAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fl_dialog_contents;
      FrameLayout flDialogContents = ViewBindings.findChildViewById(rootView, id);
      if (flDialogContents == null) {
        break missingId;
      }

      id = R.id.btn_dialog_negative;
      TextView btnDialogNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogNegative == null) {
        break missingId;
      }

      id = R.id.btn_dialog_positive;
      TextView btnDialogPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogPositive == null) {
        break missingId;
      }

      // The root cast comes last and throws ClassCastException if the layout root is not a
      // FrameLayout, even with all children present.
      return new CommonAlertBinding((FrameLayout) rootView, flDialogContents, btnDialogNegative, btnDialogPositive);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
