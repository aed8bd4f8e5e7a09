/*
 * Wraps the notification permission dialog layout in one object that holds its FrameLayout root
 * and seven child views, so callers read them as fields instead of repeating ID lookups. The two
 * inflate methods both end in bind, and bind can also be called on a view that is already
 * inflated. bind looks up each child in a fixed order and either builds the binding or throws,
 * naming the first ID it could not find.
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
 * Binds the notification permission dialog.
 */
public final class NotificationPermDialogBinding implements ViewBinding {
  /**
   * The view that was passed to bind, cast to FrameLayout; getRoot returns this same instance.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout dlgBG;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final LinearLayout llIcon;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvSubDesc;

  @NonNull
  public final TextView btAction;

  /**
   * Stores the views as given, with no lookup and no check; only bind makes sure they all come
   * from one view tree.
   */
  public NotificationPermDialogBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout dlgBG, @NonNull TextView tvTitle, @NonNull LinearLayout llIcon, @NonNull ImageView ivIcon, @NonNull TextView tvSubTitle, @NonNull TextView tvSubDesc, @NonNull TextView btAction) {
    this.rootView = rootView;
    this.dlgBG = dlgBG;
    this.tvTitle = tvTitle;
    this.llIcon = llIcon;
    this.ivIcon = ivIcon;
    this.tvSubTitle = tvSubTitle;
    this.tvSubDesc = tvSubDesc;
    this.btAction = btAction;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and does not attach, so the root is left detached and gets no layout
   * params from a container.
   */
  @NonNull
  public static NotificationPermDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationPermDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater build layout params for the
    // root from that parent while still returning the root itself, which bind needs; attaching is
    // done by hand on the next lines.
    View root = inflater.inflate(R.layout.weatherlib_notification_perm_dialog, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationPermDialogBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a break leaves the block, id still holds the ID
    // that failed. For example, if dlg_bg is found but tv_title is absent, id is the tv_title ID
    // at the break and the error names it.
    missingId: {
      id = R.id.dlg_bg;
      LinearLayout dlgBG = ViewBindings.findChildViewById(rootView, id);
      if (dlgBG == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.ll_icon;
      LinearLayout llIcon = ViewBindings.findChildViewById(rootView, id);
      if (llIcon == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_desc;
      TextView tvSubDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvSubDesc == null) {
        break missingId;
      }

      id = R.id.bt_action;
      TextView btAction = ViewBindings.findChildViewById(rootView, id);
      if (btAction == null) {
        break missingId;
      }

      // The layout's root must be a FrameLayout; any other root type throws ClassCastException at
      // this cast.
      return new NotificationPermDialogBinding((FrameLayout) rootView, dlgBG, tvTitle, llIcon, ivIcon, tvSubTitle, tvSubDesc, btAction);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
