/*
 * Binds R.layout.weatherlib_alert_message, a LinearLayout root holding one TextView, and exposes
 * both as final fields. The inflate overloads inflate the layout and defer to bind, which either
 * finds tv_dialog_alert_msg under the root or throws a NullPointerException carrying that ID's
 * resource name.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the plain message shown inside the common alert dialog.
 */
public final class AlertMessageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvDialogAlertMsg;

  public AlertMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDialogAlertMsg) {
    this.rootView = rootView;
    this.tvDialogAlertMsg = tvDialogAlertMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AlertMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent, if given, only shapes the root's LayoutParams; the false flag keeps the inflater
    // from attaching, and addView below attaches only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.weatherlib_alert_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlertMessageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_dialog_alert_msg;
      TextView tvDialogAlertMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvDialogAlertMsg == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new AlertMessageBinding((LinearLayout) rootView, tvDialogAlertMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
