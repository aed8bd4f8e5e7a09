/*
 * Binds the clothing detail card layout to typed fields so callers can reach its ad view, two
 * images and two text views without repeated id lookups. Either inflate overload builds the view
 * tree and passes it to bind, or bind can be called on a tree that already exists. bind looks up
 * each required child in a fixed order and stops at the first one missing, throwing with that id's
 * resource name. On success the constructor stores the root card and the five children, and
 * getRoot hands back that same card.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;

public final class WeatherClothingDetailBinding implements ViewBinding {
  @NonNull
  public final WeatherCommonCardView rootView;

  @NonNull
  public final FineADView adBizboard;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivClothing;

  @NonNull
  public final TextView tvClothingDes;

  @NonNull
  public final TextView tvClothingList;

  public WeatherClothingDetailBinding(@NonNull WeatherCommonCardView rootView,
      @NonNull FineADView adBizboard, @NonNull ImageView ivArrow, @NonNull ImageView ivClothing,
      @NonNull TextView tvClothingDes, @NonNull TextView tvClothingList) {
    this.rootView = rootView;
    this.adBizboard = adBizboard;
    this.ivArrow = ivArrow;
    this.ivClothing = ivClothing;
    this.tvClothingDes = tvClothingDes;
    this.tvClothingList = tvClothingList;
  }

  @Override
  @NonNull
  public WeatherCommonCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherClothingDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach, so the returned root has no parent layout params until someone
    // adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherClothingDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater build layout params matching that parent without
    // attaching, and addView then attaches by hand only when asked; with attachToParent true the
    // parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherClothingDetailBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      id = R.id.ad_bizboard;
      FineADView adBizboard = ViewBindings.findChildViewById(rootView, id);
      if (adBizboard == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_clothing;
      ImageView ivClothing = ViewBindings.findChildViewById(rootView, id);
      if (ivClothing == null) {
        break missingId;
      }

      id = R.id.tv_clothing_des;
      TextView tvClothingDes = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingDes == null) {
        break missingId;
      }

      id = R.id.tv_clothing_list;
      TextView tvClothingList = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingList == null) {
        break missingId;
      }

      // All five children were found, so this is the only way out of the block; the cast throws
      // ClassCastException if the root is not a WeatherCommonCardView.
      return new WeatherClothingDetailBinding((WeatherCommonCardView) rootView, adBizboard, ivArrow,
          ivClothing, tvClothingDes, tvClothingList);
    }
    // getResourceName gives the full "package:type/entry" form, for example
    // "com.lantatix.fineadscreensdk:id/iv_arrow" when ad_bizboard was found but iv_arrow was not,
    // and that text ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
