/*
 * Binds one notification row layout, a LinearLayout root holding a time label, a place label and a
 * Switch. Each inflate method leaves the new root detached unless asked to attach it, then calls
 * bind. bind finds the three children in order and throws, naming the first missing ID.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds one notification time row: time, place name and on/off switch.
 */
public final class NotifyItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView tvNotifyTime;

  @NonNull
  public final TextView tvLocationName;

  /**
   * An android.widget.Switch, the framework class rather than a compat widget, so the layout must
   * declare that same type for the lookup to match.
   */
  @NonNull
  public final Switch switchNotify;

  public NotifyItemBinding(@NonNull LinearLayout rootView, @NonNull TextView tvNotifyTime, @NonNull TextView tvLocationName, @NonNull Switch switchNotify) {
    this.rootView = rootView;
    this.tvNotifyTime = tvNotifyTime;
    this.tvLocationName = tvLocationName;
    this.switchNotify = switchNotify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the row view itself, not the parent, is what bind
    // receives.
    View root = inflater.inflate(R.layout.notify_item, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyItemBinding bind(@NonNull View rootView) {
    int id;
    // Because id is assigned before each lookup, a break leaves it holding the failing ID; if
    // switch_notify alone is missing, the message names switch_notify.
    missingId: {
      id = R.id.tv_notify_time;
      TextView tvNotifyTime = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyTime == null) {
        break missingId;
      }

      id = R.id.tv_location_name;
      TextView tvLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationName == null) {
        break missingId;
      }

      id = R.id.switch_notify;
      Switch switchNotify = ViewBindings.findChildViewById(rootView, id);
      if (switchNotify == null) {
        break missingId;
      }

      // Every lookup has succeeded by this point; the cast requires the layout's root to be a
      // LinearLayout.
      return new NotifyItemBinding((LinearLayout) rootView, tvNotifyTime, tvLocationName, switchNotify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
