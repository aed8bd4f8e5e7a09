/*
 * Binds R.layout.weatherlib_fragment_clothing into final fields: a LinearLayout root, one
 * ImageView, eight TextViews and three nested ClothingIconItemBinding objects for included icon
 * layouts. The constructor is private, so instances come only from bind, reached directly or
 * through either inflate overload. bind checks the views in a fixed order and calls
 * ClothingIconItemBinding.bind on each include right after finding it, so a failure inside an
 * include is reported with that include's inner ID rather than one of this layout's IDs.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.lantatix.fineadscreensdk.R;

/**
 * View binding for weatherlib_fragment_clothing (ClothingFragment).
 */
public final class ClothingFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView ivWeatherIcon;

  /**
   * Nested bindings rather than views: each wraps one included icon layout, and its own ivClothing
   * and tvClothing are reached through it.
   */
  @NonNull
  public final ClothingIconItemBinding layoutIcon1;

  @NonNull
  public final ClothingIconItemBinding layoutIcon2;

  @NonNull
  public final ClothingIconItemBinding layoutIcon3;

  @NonNull
  public final TextView tvClothingInfo;

  @NonNull
  public final TextView tvCurTemp;

  @NonNull
  public final TextView tvMaxTemp;

  @NonNull
  public final TextView tvMinTemp;

  @NonNull
  public final TextView tvSensibleTemp;

  @NonNull
  public final TextView tvTempCompare;

  @NonNull
  public final TextView tvTempUnit;

  @NonNull
  public final TextView tvWeatherText;

  /**
   * Private, so callers cannot assemble an instance from arbitrary views; every instance has
   * passed bind's null checks.
   */
  private ClothingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivWeatherIcon,
      @NonNull ClothingIconItemBinding layoutIcon1,
      @NonNull ClothingIconItemBinding layoutIcon2,
      @NonNull ClothingIconItemBinding layoutIcon3,
      @NonNull TextView tvClothingInfo,
      @NonNull TextView tvCurTemp,
      @NonNull TextView tvMaxTemp,
      @NonNull TextView tvMinTemp,
      @NonNull TextView tvSensibleTemp,
      @NonNull TextView tvTempCompare,
      @NonNull TextView tvTempUnit,
      @NonNull TextView tvWeatherText) {
    this.root = rootView;
    this.ivWeatherIcon = ivWeatherIcon;
    this.layoutIcon1 = layoutIcon1;
    this.layoutIcon2 = layoutIcon2;
    this.layoutIcon3 = layoutIcon3;
    this.tvClothingInfo = tvClothingInfo;
    this.tvCurTemp = tvCurTemp;
    this.tvMaxTemp = tvMaxTemp;
    this.tvMinTemp = tvMinTemp;
    this.tvSensibleTemp = tvSensibleTemp;
    this.tvTempCompare = tvTempCompare;
    this.tvTempUnit = tvTempUnit;
    this.tvWeatherText = tvWeatherText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ClothingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClothingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies LayoutParams only; the root is attached afterwards, and only when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.weatherlib_fragment_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingFragmentBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      id = R.id.iv_weather_icon;
      ImageView ivWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWeatherIcon == null) {
        break missingId;
      }

      id = R.id.layout_icon1;
      // Found as a plain View so the null check covers the include itself; only after that does
      // ClothingIconItemBinding.bind check its inner views.
      View layoutIcon1View = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon1View == null) {
        break missingId;
      }
      // Each include is bound immediately after it is found, so if layout_icon1 lacks tv_clothing,
      // the exception names tv_clothing and the later includes and TextViews are never checked.
      ClothingIconItemBinding layoutIcon1 = ClothingIconItemBinding.bind(layoutIcon1View);

      id = R.id.layout_icon2;
      View layoutIcon2View = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon2View == null) {
        break missingId;
      }
      ClothingIconItemBinding layoutIcon2 = ClothingIconItemBinding.bind(layoutIcon2View);

      id = R.id.layout_icon3;
      View layoutIcon3View = ViewBindings.findChildViewById(rootView, id);
      if (layoutIcon3View == null) {
        break missingId;
      }
      // All three includes use the same inner IDs, but each ClothingIconItemBinding.bind searches
      // only under its own include root, so the three nested bindings hold distinct views.
      ClothingIconItemBinding layoutIcon3 = ClothingIconItemBinding.bind(layoutIcon3View);

      id = R.id.tv_clothing_info;
      TextView tvClothingInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingInfo == null) {
        break missingId;
      }

      id = R.id.tv_cur_temp;
      TextView tvCurTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTemp == null) {
        break missingId;
      }

      id = R.id.tv_max_temp;
      TextView tvMaxTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMaxTemp == null) {
        break missingId;
      }

      id = R.id.tv_min_temp;
      TextView tvMinTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvMinTemp == null) {
        break missingId;
      }

      id = R.id.tv_sensible_temp;
      TextView tvSensibleTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvSensibleTemp == null) {
        break missingId;
      }

      id = R.id.tv_temp_compare;
      TextView tvTempCompare = ViewBindings.findChildViewById(rootView, id);
      if (tvTempCompare == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.tv_weather_text;
      TextView tvWeatherText = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherText == null) {
        break missingId;
      }

      // Reached only after all twelve lookups and the three nested binds succeed; the cast then
      // requires a LinearLayout root.
      return new ClothingFragmentBinding((LinearLayout) rootView, ivWeatherIcon, layoutIcon1, layoutIcon2, layoutIcon3, tvClothingInfo, tvCurTemp, tvMaxTemp, tvMinTemp, tvSensibleTemp, tvTempCompare, tvTempUnit, tvWeatherText);
    }
    // getResourceName yields the full name of the first ID that failed in this method; failures
    // inside an include never reach this line because the nested bind throws its own exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
