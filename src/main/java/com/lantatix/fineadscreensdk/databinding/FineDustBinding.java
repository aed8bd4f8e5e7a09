/*
 * Keeps typed references to the fine-dust card from R.layout.weatherlib_detail_view_fine_dust. The
 * card has two tabs, each with a container, a divider, a label, a title and a graph container. It
 * also holds the forecast block, which is wrapped in a second binding type rather than a single
 * view. bind checks thirteen views of this layout, and in the middle it hands the included
 * forecast view to FineDustForecastBinding.bind, which checks that layout's own children. A
 * failure in either throws NullPointerException naming the absent ID. The constructor is private,
 * so a usable instance comes only from bind or the inflate overloads.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * View binding for the fine-dust card (weatherlib_detail_view_fine_dust).
 */
public final class FineDustBinding implements ViewBinding {
  /**
   * Unlike the other fields, the root is private; callers reach it through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clDustTab1;

  @NonNull
  public final ConstraintLayout clDustTab2;

  @NonNull
  public final View divDustTab1;

  @NonNull
  public final View divDustTab2;

  /**
   * A nested binding for the included forecast rows. Its views are reached as
   * dustForecast.tvDustTomorrowDate and so on, not as fields of this class.
   */
  @NonNull
  public final FineDustForecastBinding dustForecast;

  @NonNull
  public final FrameLayout flGraphViewContainer1;

  @NonNull
  public final FrameLayout flGraphViewContainer2;

  @NonNull
  public final LinearLayout llDustForecast;

  @NonNull
  public final LinearLayout llDustIndexBtnContainer;

  @NonNull
  public final TextView tvDustIndex;

  @NonNull
  public final TextView tvDustTab1;

  @NonNull
  public final TextView tvDustTab2;

  @NonNull
  public final TextView tvDustTitle1;

  @NonNull
  public final TextView tvDustTitle2;

  /**
   * Private, so only bind builds instances, and bind has null-checked every argument before this
   * runs.
   */
  private FineDustBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clDustTab1,
      @NonNull ConstraintLayout clDustTab2,
      @NonNull View divDustTab1,
      @NonNull View divDustTab2,
      @NonNull FineDustForecastBinding dustForecast,
      @NonNull FrameLayout flGraphViewContainer1,
      @NonNull FrameLayout flGraphViewContainer2,
      @NonNull LinearLayout llDustForecast,
      @NonNull LinearLayout llDustIndexBtnContainer,
      @NonNull TextView tvDustIndex,
      @NonNull TextView tvDustTab1,
      @NonNull TextView tvDustTab2,
      @NonNull TextView tvDustTitle1,
      @NonNull TextView tvDustTitle2) {
    this.rootView = rootView;
    this.clDustTab1 = clDustTab1;
    this.clDustTab2 = clDustTab2;
    this.divDustTab1 = divDustTab1;
    this.divDustTab2 = divDustTab2;
    this.dustForecast = dustForecast;
    this.flGraphViewContainer1 = flGraphViewContainer1;
    this.flGraphViewContainer2 = flGraphViewContainer2;
    this.llDustForecast = llDustForecast;
    this.llDustIndexBtnContainer = llDustIndexBtnContainer;
    this.tvDustIndex = tvDustIndex;
    this.tvDustTab1 = tvDustTab1;
    this.tvDustTab2 = tvDustTab2;
    this.tvDustTitle1 = tvDustTitle1;
    this.tvDustTitle2 = tvDustTitle2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FineDustBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FineDustBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens only after inflation, and only when asked. A true flag with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.weatherlib_detail_view_fine_dust, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FineDustBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      // Checks follow field order. If both tv_dust_tab1 and tv_dust_title2 are absent, the message
      // names tv_dust_tab1 and the later view is never looked up.
      id = R.id.cl_dust_tab1;
      ConstraintLayout clDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (clDustTab1 == null) {
        break missingId;
      }

      id = R.id.cl_dust_tab2;
      ConstraintLayout clDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (clDustTab2 == null) {
        break missingId;
      }

      id = R.id.div_dust_tab1;
      View divDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (divDustTab1 == null) {
        break missingId;
      }

      id = R.id.div_dust_tab2;
      View divDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (divDustTab2 == null) {
        break missingId;
      }

      id = R.id.dust_forecast;
      // The included layout is fetched as a plain View first, so if it is absent the error names
      // dust_forecast before any of its children are examined.
      View dustForecastView = ViewBindings.findChildViewById(rootView, id);
      if (dustForecastView == null) {
        break missingId;
      }
      // This call checks fourteen views inside the included layout and throws its own
      // NullPointerException naming the inner ID, such as tv_dust_tomorrow_date. That exception
      // leaves this method at once, without the message built below. The call also casts the
      // included root to LinearLayout.
      FineDustForecastBinding dustForecast = FineDustForecastBinding.bind(dustForecastView);

      id = R.id.fl_graph_view_container1;
      FrameLayout flGraphViewContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (flGraphViewContainer1 == null) {
        break missingId;
      }

      id = R.id.fl_graph_view_container2;
      FrameLayout flGraphViewContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (flGraphViewContainer2 == null) {
        break missingId;
      }

      id = R.id.ll_dust_forecast;
      LinearLayout llDustForecast = ViewBindings.findChildViewById(rootView, id);
      if (llDustForecast == null) {
        break missingId;
      }

      id = R.id.ll_dust_index_btn_container;
      LinearLayout llDustIndexBtnContainer = ViewBindings.findChildViewById(rootView, id);
      if (llDustIndexBtnContainer == null) {
        break missingId;
      }

      id = R.id.tv_dust_index;
      TextView tvDustIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvDustIndex == null) {
        break missingId;
      }

      id = R.id.tv_dust_tab1;
      TextView tvDustTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTab1 == null) {
        break missingId;
      }

      id = R.id.tv_dust_tab2;
      TextView tvDustTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTab2 == null) {
        break missingId;
      }

      id = R.id.tv_dust_title1;
      TextView tvDustTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_dust_title2;
      TextView tvDustTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (tvDustTitle2 == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a LinearLayout.
      return new FineDustBinding((LinearLayout) rootView, clDustTab1, clDustTab2, divDustTab1, divDustTab2, dustForecast, flGraphViewContainer1, flGraphViewContainer2, llDustForecast, llDustIndexBtnContainer, tvDustIndex, tvDustTab1, tvDustTab2, tvDustTitle1, tvDustTitle2);
    }
    // Example: if fl_graph_view_container2 is absent, id still holds that ID after the break, so
    // the message ends in ":id/fl_graph_view_container2".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
