/*
 * Binds the notification editor layout, whose root is a LinearLayout, to four direct views and one
 * nested FinishBtnBinding. Inflation goes through bind, which looks up each required view in order
 * and throws, naming the first missing ID. The finish button is bound in two steps: its view is
 * found in this tree first, then handed to FinishBtnBinding.bind.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherNotifyTimePicker;

/**
 * Binds the notification editor: time picker, place radios, add-place and finish buttons.
 */
public final class NotifyFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final WeatherNotifyTimePicker timePicker;

  @NonNull
  public final TextView tvNotifyDesc;

  @NonNull
  public final RadioGroup rgLocation;

  @NonNull
  public final TextView addBtn;

  /**
   * A nested binding, not a view; its own views come from FinishBtnBinding.bind on the finish_btn
   * view.
   */
  @NonNull
  public final FinishBtnBinding finishBtn;

  public NotifyFragmentBinding(@NonNull LinearLayout rootView, @NonNull WeatherNotifyTimePicker timePicker, @NonNull TextView tvNotifyDesc, @NonNull RadioGroup rgLocation, @NonNull TextView addBtn, @NonNull FinishBtnBinding finishBtn) {
    this.rootView = rootView;
    this.timePicker = timePicker;
    this.tvNotifyDesc = tvNotifyDesc;
    this.rgLocation = rgLocation;
    this.addBtn = addBtn;
    this.finishBtn = finishBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned without being attached so that bind runs on it, and parent supplies its
    // layout params; attaching happens below only on request.
    View root = inflater.inflate(R.layout.notify_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break carries the failing ID to the error message after
    // the block.
    missingId: {
      id = R.id.time_picker;
      WeatherNotifyTimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.tv_notify_desc;
      TextView tvNotifyDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNotifyDesc == null) {
        break missingId;
      }

      id = R.id.rg_location;
      RadioGroup rgLocation = ViewBindings.findChildViewById(rootView, id);
      if (rgLocation == null) {
        break missingId;
      }

      id = R.id.add_btn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      // Only the included view's presence is checked here; anything FinishBtnBinding.bind throws
      // for its own children is not caught and leaves this method as is.
      id = R.id.finish_btn;
      View finishBtnView = ViewBindings.findChildViewById(rootView, id);
      if (finishBtnView == null) {
        break missingId;
      }
      FinishBtnBinding finishBtn = FinishBtnBinding.bind(finishBtnView);

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new NotifyFragmentBinding((LinearLayout) rootView, timePicker, tvNotifyDesc, rgLocation, addBtn, finishBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
