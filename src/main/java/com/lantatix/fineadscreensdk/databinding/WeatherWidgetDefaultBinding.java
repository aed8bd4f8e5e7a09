/*
 * Binds the default weather widget layout, whose tree holds a weather content area, a refresh
 * image and a separate off container with its own text. Callers either inflate through one of the
 * two inflate methods or pass an existing root to bind. Either way, bind resolves twelve child
 * views in a fixed order before anything is constructed, so a returned binding never holds a null
 * field. If any lookup fails, no binding is made and the id that failed is reported.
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
 * Holds the views of R.layout.fassdk_widget_weather.
 */
public final class WeatherWidgetDefaultBinding implements ViewBinding {
  /**
   * getRoot returns this field. widgetRoot is the same object under a second name.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBgView;

  @NonNull
  public final LinearLayout llWidget;

  @NonNull
  public final LinearLayout rlWidgetContentsContainer;

  @NonNull
  public final ImageView ivWidgetWeatherIcon;

  @NonNull
  public final TextView tvWidgetAddress;

  @NonNull
  public final TextView tvWidgetTemperature;

  @NonNull
  public final TextView tvWidgetTempChange;

  @NonNull
  public final TextView tvWidgetDustTitle;

  @NonNull
  public final TextView tvWidgetDustInfo;

  @NonNull
  public final ImageView btnWidgetRefresh;

  @NonNull
  public final LinearLayout llWidgetOffContainer;

  @NonNull
  public final TextView tvWidgetOff;

  @NonNull
  public final FrameLayout widgetRoot;

  /**
   * Plain field assignment with no checks. bind is the path that guarantees all fourteen views
   * belong to one tree.
   */
  public WeatherWidgetDefaultBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBgView, @NonNull LinearLayout llWidget, @NonNull LinearLayout rlWidgetContentsContainer, @NonNull ImageView ivWidgetWeatherIcon, @NonNull TextView tvWidgetAddress, @NonNull TextView tvWidgetTemperature, @NonNull TextView tvWidgetTempChange, @NonNull TextView tvWidgetDustTitle, @NonNull TextView tvWidgetDustInfo, @NonNull ImageView btnWidgetRefresh, @NonNull LinearLayout llWidgetOffContainer, @NonNull TextView tvWidgetOff, @NonNull FrameLayout widgetRoot) {
    this.rootView = rootView;
    this.ivBgView = ivBgView;
    this.llWidget = llWidget;
    this.rlWidgetContentsContainer = rlWidgetContentsContainer;
    this.ivWidgetWeatherIcon = ivWidgetWeatherIcon;
    this.tvWidgetAddress = tvWidgetAddress;
    this.tvWidgetTemperature = tvWidgetTemperature;
    this.tvWidgetTempChange = tvWidgetTempChange;
    this.tvWidgetDustTitle = tvWidgetDustTitle;
    this.tvWidgetDustInfo = tvWidgetDustInfo;
    this.btnWidgetRefresh = btnWidgetRefresh;
    this.llWidgetOffContainer = llWidgetOffContainer;
    this.tvWidgetOff = tvWidgetOff;
    this.widgetRoot = widgetRoot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherWidgetDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view: no parent, so no container layout params and no attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherWidgetDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. Attaching happens separately through
    // addView, and that call needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fassdk_widget_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherWidgetDefaultBinding bind(@NonNull View rootView) {
    int id;
    // Everything inside this labeled block runs only while lookups succeed. Any break skips the
    // return and falls through to the error below.
    missingId: {
      // The id is set before each search so that, after a break, it still names the view that was
      // not found. For example, if ll_widget is absent, id stays R.id.ll_widget and the message
      // reports it.
      id = R.id.iv_bg_view;
      ImageView ivBgView = ViewBindings.findChildViewById(rootView, id);
      if (ivBgView == null) {
        break missingId;
      }

      id = R.id.ll_widget;
      LinearLayout llWidget = ViewBindings.findChildViewById(rootView, id);
      if (llWidget == null) {
        break missingId;
      }

      id = R.id.rl_widget_contents_container;
      LinearLayout rlWidgetContentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rlWidgetContentsContainer == null) {
        break missingId;
      }

      id = R.id.iv_widget_weather_icon;
      ImageView ivWidgetWeatherIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWidgetWeatherIcon == null) {
        break missingId;
      }

      id = R.id.tv_widget_address;
      TextView tvWidgetAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetAddress == null) {
        break missingId;
      }

      id = R.id.tv_widget_temperature;
      TextView tvWidgetTemperature = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTemperature == null) {
        break missingId;
      }

      id = R.id.tv_widget_temp_change;
      TextView tvWidgetTempChange = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetTempChange == null) {
        break missingId;
      }

      id = R.id.tv_widget_dust_title;
      TextView tvWidgetDustTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetDustTitle == null) {
        break missingId;
      }

      id = R.id.tv_widget_dust_info;
      TextView tvWidgetDustInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetDustInfo == null) {
        break missingId;
      }

      // findChildViewById is generic, so the view's class is taken from this declaration. A view
      // of an unrelated class under this id fails with ClassCastException at the assignment rather
      // than producing null.
      id = R.id.btn_widget_refresh;
      ImageView btnWidgetRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnWidgetRefresh == null) {
        break missingId;
      }

      id = R.id.ll_widget_off_container;
      LinearLayout llWidgetOffContainer = ViewBindings.findChildViewById(rootView, id);
      if (llWidgetOffContainer == null) {
        break missingId;
      }

      id = R.id.tv_widget_off;
      TextView tvWidgetOff = ViewBindings.findChildViewById(rootView, id);
      if (tvWidgetOff == null) {
        break missingId;
      }

      // The root itself is not searched by findChildViewById, so it is taken by a cast. This
      // throws ClassCastException if the root is not a FrameLayout, though only after all children
      // were found.
      FrameLayout widgetRoot = (FrameLayout) rootView;

      return new WeatherWidgetDefaultBinding((FrameLayout) rootView, ivBgView, llWidget, rlWidgetContentsContainer, ivWidgetWeatherIcon, tvWidgetAddress, tvWidgetTemperature, tvWidgetTempChange, tvWidgetDustTitle, tvWidgetDustInfo, btnWidgetRefresh, llWidgetOffContainer, tvWidgetOff, widgetRoot);
    }
    // getResourceName yields the package, type and entry name of the failed id, which makes the
    // error readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException with the resource name appended, and no
    // partial binding escapes.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
