/*
 * Binds the notification list screen, a ScrollView root with fourteen child views: a notify-type
 * RadioGroup with two RadioButtons, three Switches, the two LinearLayout containers they sit in,
 * two text labels, a plain divider view, a list container and an empty-state container, and an add
 * button. The inflate methods all end in bind. bind runs fourteen lookups in a fixed order and
 * stops at the first failure, throwing with that view's resource name. All fields are public and
 * final and are set once in the constructor.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Binds the notification time list with its type, sound and special-notification rows.
 */
public final class NotifyListBinding implements ViewBinding {
  @NonNull
  public final ScrollView rootView;

  /**
   * The group that holds radioEveryday and radioSpecificWeather; those buttons are also looked up
   * separately, by their own IDs.
   */
  @NonNull
  public final RadioGroup rgNotifyType;

  @NonNull
  public final RadioButton radioEveryday;

  @NonNull
  public final RadioButton radioSpecificWeather;

  @NonNull
  public final Switch switchSoundVibration;

  @NonNull
  public final LinearLayout clSpecialNotifyContainer;

  @NonNull
  public final TextView tvSpecialNotifyTitle;

  @NonNull
  public final TextView tvSpecialNotifyDes;

  @NonNull
  public final Switch switchSpecialNotify;

  /**
   * Typed as plain View, so the layout may declare any view class under this ID and the lookup
   * still matches.
   */
  @NonNull
  public final View div;

  @NonNull
  public final LinearLayout clUmbrellaNotifyContainer;

  @NonNull
  public final Switch switchUmbrellaNotify;

  /**
   * Both llListContainer and llEmptyContainer are bound at the same time; nothing here decides
   * which one is shown.
   */
  @NonNull
  public final LinearLayout llListContainer;

  @NonNull
  public final LinearLayout llEmptyContainer;

  @NonNull
  public final TextView addBtn;

  /**
   * Parameters must follow the field order, because bind passes the fourteen looked-up views
   * positionally after the root.
   */
  public NotifyListBinding(@NonNull ScrollView rootView, @NonNull RadioGroup rgNotifyType, @NonNull RadioButton radioEveryday, @NonNull RadioButton radioSpecificWeather, @NonNull Switch switchSoundVibration, @NonNull LinearLayout clSpecialNotifyContainer, @NonNull TextView tvSpecialNotifyTitle, @NonNull TextView tvSpecialNotifyDes, @NonNull Switch switchSpecialNotify, @NonNull View div, @NonNull LinearLayout clUmbrellaNotifyContainer, @NonNull Switch switchUmbrellaNotify, @NonNull LinearLayout llListContainer, @NonNull LinearLayout llEmptyContainer, @NonNull TextView addBtn) {
    this.rootView = rootView;
    this.rgNotifyType = rgNotifyType;
    this.radioEveryday = radioEveryday;
    this.radioSpecificWeather = radioSpecificWeather;
    this.switchSoundVibration = switchSoundVibration;
    this.clSpecialNotifyContainer = clSpecialNotifyContainer;
    this.tvSpecialNotifyTitle = tvSpecialNotifyTitle;
    this.tvSpecialNotifyDes = tvSpecialNotifyDes;
    this.switchSpecialNotify = switchSpecialNotify;
    this.div = div;
    this.clUmbrellaNotifyContainer = clUmbrellaNotifyContainer;
    this.switchUmbrellaNotify = switchUmbrellaNotify;
    this.llListContainer = llListContainer;
    this.llEmptyContainer = llEmptyContainer;
    this.addBtn = addBtn;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static NotifyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotifyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater set the ScrollView's layout params, while attachToRoot
    // false keeps the returned view as the ScrollView itself, which bind casts.
    View root = inflater.inflate(R.layout.notify_list, parent, false);
    // A true flag with a null parent would fail at addView; the flag is meant to be used only with
    // a real parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotifyListBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id first, so a break leaves the failing ID in id for the message after
    // the block. For example, if the first six views are found and tv_special_notify_des is
    // absent, id is that ID at the break and the error names it.
    missingId: {
      id = R.id.rg_notify_type;
      RadioGroup rgNotifyType = ViewBindings.findChildViewById(rootView, id);
      if (rgNotifyType == null) {
        break missingId;
      }

      id = R.id.radio_everyday;
      RadioButton radioEveryday = ViewBindings.findChildViewById(rootView, id);
      if (radioEveryday == null) {
        break missingId;
      }

      id = R.id.radio_specific_weather;
      RadioButton radioSpecificWeather = ViewBindings.findChildViewById(rootView, id);
      if (radioSpecificWeather == null) {
        break missingId;
      }

      id = R.id.switch_sound_vibration;
      Switch switchSoundVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchSoundVibration == null) {
        break missingId;
      }

      id = R.id.cl_special_notify_container;
      LinearLayout clSpecialNotifyContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSpecialNotifyContainer == null) {
        break missingId;
      }

      id = R.id.tv_special_notify_title;
      TextView tvSpecialNotifyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialNotifyTitle == null) {
        break missingId;
      }

      id = R.id.tv_special_notify_des;
      TextView tvSpecialNotifyDes = ViewBindings.findChildViewById(rootView, id);
      if (tvSpecialNotifyDes == null) {
        break missingId;
      }

      id = R.id.switch_special_notify;
      Switch switchSpecialNotify = ViewBindings.findChildViewById(rootView, id);
      if (switchSpecialNotify == null) {
        break missingId;
      }

      // The lookup result is not cast to a narrower type, so only the ID's presence is checked
      // here.
      id = R.id.div;
      View div = ViewBindings.findChildViewById(rootView, id);
      if (div == null) {
        break missingId;
      }

      id = R.id.cl_umbrella_notify_container;
      LinearLayout clUmbrellaNotifyContainer = ViewBindings.findChildViewById(rootView, id);
      if (clUmbrellaNotifyContainer == null) {
        break missingId;
      }

      id = R.id.switch_umbrella_notify;
      Switch switchUmbrellaNotify = ViewBindings.findChildViewById(rootView, id);
      if (switchUmbrellaNotify == null) {
        break missingId;
      }

      id = R.id.ll_list_container;
      LinearLayout llListContainer = ViewBindings.findChildViewById(rootView, id);
      if (llListContainer == null) {
        break missingId;
      }

      id = R.id.ll_empty_container;
      LinearLayout llEmptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (llEmptyContainer == null) {
        break missingId;
      }

      // add_btn is also looked up by NotifyFragmentBinding; each bind searches only under the root
      // it is given, so the two layouts do not clash.
      id = R.id.add_btn;
      TextView addBtn = ViewBindings.findChildViewById(rootView, id);
      if (addBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView; any other root throws
      // ClassCastException here.
      return new NotifyListBinding((ScrollView) rootView, rgNotifyType, radioEveryday, radioSpecificWeather, switchSoundVibration, clSpecialNotifyContainer, tvSpecialNotifyTitle, tvSpecialNotifyDes, switchSpecialNotify, div, clUmbrellaNotifyContainer, switchUmbrellaNotify, llListContainer, llEmptyContainer, addBtn);
    }
    // getResourceName gives the full resource name of the failing ID for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
