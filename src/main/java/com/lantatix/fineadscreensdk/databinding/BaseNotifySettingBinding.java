/*
 * Binds R.layout.base_notify_setting: a LinearLayout root with two ImageViews, a TextView and a
 * FrameLayout, each held in a final field. The inflate overloads inflate and then delegate to
 * bind, which looks the four IDs up in order and throws a NullPointerException naming the first
 * missing one, so a binding it returns has all four found.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the notification settings host: back and delete buttons, title and the fragment frame.
 */
public final class BaseNotifySettingBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView btnDelete;

  /**
   * Exposed as a plain FrameLayout container; anything shown inside it is added by other code, not
   * bound here.
   */
  @NonNull
  public final FrameLayout mainFrame;

  /**
   * Assigns fields with no validation; btnBack and btnDelete are both ImageView, so their
   * positions must not be swapped.
   */
  public BaseNotifySettingBinding(@NonNull LinearLayout rootView, @NonNull ImageView btnBack, @NonNull TextView tvTitle, @NonNull ImageView btnDelete, @NonNull FrameLayout mainFrame) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.tvTitle = tvTitle;
    this.btnDelete = btnDelete;
    this.mainFrame = mainFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseNotifySettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BaseNotifySettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent for LayoutParams only and attaches separately below, keeping the returned root
    // the inflated layout; attachToParent true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.base_notify_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseNotifySettingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      ImageView btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.btn_delete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.main_frame;
      FrameLayout mainFrame = ViewBindings.findChildViewById(rootView, id);
      if (mainFrame == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all lookups succeed and throws ClassCastException
      // for any other root type.
      return new BaseNotifySettingBinding((LinearLayout) rootView, btnBack, tvTitle, btnDelete, mainFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
