/*
 * Wraps the snapshot layout, whose root must be a ConstraintLayout, and exposes five required
 * children: two ImageViews, two TextViews and a WeatherProgress view. The inflate overloads
 * inflate R.layout.weatherlib_snapshot and pass the root to bind. bind resolves the children by ID
 * in field order and returns a binding only when all five are found.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

/**
 * Binds the weather snapshot dialog: the captured image, close, save and share buttons and the progress.
 */
public final class WeatherSnapshotBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnSave;

  @NonNull
  public final TextView btnShare;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final WeatherProgress weatherProgress;

  /**
   * No checks here; bind is the path that verifies each view exists before calling it.
   */
  public WeatherSnapshotBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose, @NonNull TextView btnSave, @NonNull TextView btnShare, @NonNull ImageView ivBgView, @NonNull WeatherProgress weatherProgress) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.btnSave = btnSave;
    this.btnShare = btnShare;
    this.ivBgView = ivBgView;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherSnapshotBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherSnapshotBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters only; attachment happens below, and attachToParent true
    // with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_snapshot, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherSnapshotBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id set to its ID; lookups go close, save, share, background
    // image, progress, so a layout lacking only iv_bg_view fails after three successful lookups.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_save;
      TextView btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_share;
      TextView btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = R.id.iv_bg_view;
      ImageView ivBgView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgView == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new WeatherSnapshotBinding((ConstraintLayout) rootView, btnClose, btnSave, btnShare, ivBgView, weatherProgress);
    }
    // Reached only through a break; the resource name of the failed ID forms the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
