/*
 * Wraps an inflated detail-activity view tree and holds direct references to its root and nine
 * child views. Two of those children, the app bar and content areas, are further wrapped in nested
 * bindings. Both inflate overloads end in bind, which is also the entry point for a tree that is
 * already inflated. bind looks up each required child by ID in a fixed order and throws on the
 * first missing one with an exception naming it, so a binding returned from bind never holds a
 * null field.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.WeatherProgress;

/**
 * A view binding class for the layout of a detail activity.
 * This class provides direct access to all views in the layout
 * and implements the ViewBinding interface for type-safe view access.
 */
public final class ActivityDetailBinding implements ViewBinding {
  /**
   * The root view itself, cast from the view passed to bind. getRoot returns this same object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View appbarContentsBg;

  /**
   * Nested binding built from the appbar_view_layout child, giving typed access to the views
   * inside that included layout.
   */
  @NonNull
  public final AppbarLayoutBinding appbarViewLayout;

  @NonNull
  public final View bannerAdContainer;

  @NonNull
  public final ContentLayoutBinding contentLayout;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final LinearLayout llInfoPopup;

  @NonNull
  public final SwipeRefreshLayout swipeWeatherActivity;

  @NonNull
  public final WeatherProgress weatherProgress;

  public ActivityDetailBinding(@NonNull ConstraintLayout rootView, @NonNull View appbarContentsBg,
      @NonNull AppbarLayoutBinding appbarViewLayout, @NonNull View bannerAdContainer,
      @NonNull ContentLayoutBinding contentLayout, @NonNull Guideline guidelineEnd,
      @NonNull Guideline guidelineStart, @NonNull LinearLayout llInfoPopup,
      @NonNull SwipeRefreshLayout swipeWeatherActivity, @NonNull WeatherProgress weatherProgress) {
    this.root = rootView;
    this.appbarContentsBg = appbarContentsBg;
    this.appbarViewLayout = appbarViewLayout;
    this.bannerAdContainer = bannerAdContainer;
    this.contentLayout = contentLayout;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.llInfoPopup = llInfoPopup;
    this.swipeWeatherActivity = swipeWeatherActivity;
    this.weatherProgress = weatherProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached tree. With a null parent, the inflater has no parent from which to derive
    // layout params for the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, because with true the inflater would
    // return the parent instead of the new root. The parent is still passed so the root gets
    // layout params from it. A true attachToParent therefore needs a non-null parent for the
    // addView below.
    View root = inflater.inflate(R.layout.weatherlib_activity_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDetailBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // Every lookup runs inside this labeled block and sets id first, so a break leaves id holding
    // the ID that failed. For example, if appbar_view_layout is absent, the message reads "Missing
    // required view with ID: " followed by that ID's resource name in package:type/entry form.
    missingId: {
      id = R.id.appbar_contents_bg;
      View appbarContentsBg = ViewBindings.findChildViewById(rootView, id);
      if (appbarContentsBg == null) {
        break missingId;
      }

      id = R.id.appbar_view_layout;
      View appbarViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarViewLayout == null) {
        break missingId;
      }
      // The found view is wrapped in its nested binding right away, so anything that nested bind
      // throws surfaces before the later IDs are checked.
      AppbarLayoutBinding binding_appbarViewLayout = AppbarLayoutBinding.bind(appbarViewLayout);

      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.content_layout;
      View contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }
      ContentLayoutBinding binding_contentLayout = ContentLayoutBinding.bind(contentLayout);

      id = R.id.guideline_end;
      Guideline guidelineEnd = ViewBindings.findChildViewById(rootView, id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guideline_start;
      Guideline guidelineStart = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.ll_info_popup;
      LinearLayout llInfoPopup = ViewBindings.findChildViewById(rootView, id);
      if (llInfoPopup == null) {
        break missingId;
      }

      id = R.id.swipe_weather_activity;
      SwipeRefreshLayout swipeWeatherActivity = ViewBindings.findChildViewById(rootView, id);
      if (swipeWeatherActivity == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the layout's root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityDetailBinding((ConstraintLayout) rootView, appbarContentsBg,
          binding_appbarViewLayout, bannerAdContainer, binding_contentLayout, guidelineEnd,
          guidelineStart, llInfoPopup, swipeWeatherActivity, weatherProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
