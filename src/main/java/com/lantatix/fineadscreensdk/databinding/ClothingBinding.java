/*
 * Wraps an inflated clothing screen, holding the root ConstraintLayout and fifteen child views
 * found by ID. Two of those children are wrapped in nested WideAdBinding2 bindings. Both inflate
 * overloads end in bind, which is also the entry point for an already-inflated tree. bind checks
 * the children in declaration order and throws on the first one it cannot find, naming that ID, so
 * a binding it returns has every field set. All references are final and fixed at construction.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.lantatix.fineadscreensdk.R;
import com.valdavia.weatherlibrary.view.ObservableScrollView;
import com.valdavia.weatherlibrary.view.WeatherCommonCardView;
import com.valdavia.weatherlibrary.view.WeatherProgress;

/**
 * A view binding class for the layout of a clothing.
 * This class provides direct access to all views in the layout
 * and implements the ViewBinding interface for type-safe view access.
 */
public final class ClothingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final View bannerAdContainer;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final LinearLayout llAppBar;

  @NonNull
  public final LinearLayout llClothingItemContainer;

  @NonNull
  public final LinearLayout llContentContainer;

  @NonNull
  public final LinearLayout llTabContainer;

  /**
   * The ViewPager2 found under pager_clothing. It is held as is, with no adapter attached here.
   */
  @NonNull
  public final ViewPager2 pagerClothing;

  @NonNull
  public final ObservableScrollView scrollView;

  @NonNull
  public final HorizontalScrollView tabScroll;

  @NonNull
  public final TextView tvClothingTitle;

  @NonNull
  public final TextView tvWideAdText;

  @NonNull
  public final WeatherProgress weatherProgress;

  /**
   * Binding over the wide_ad child view. wideBottomAd uses the same binding class on a different
   * view, so both views must contain the children that binding class expects.
   */
  @NonNull
  public final WideAdBinding2 wideAd;

  @NonNull
  public final WeatherCommonCardView wideAdContainer;

  @NonNull
  public final WideAdBinding2 wideBottomAd;

  /**
   * Stores the sixteen references as passed without checking any argument, so constructing
   * directly skips the missing-view checks that bind performs.
   */
  public ClothingBinding(@NonNull ConstraintLayout rootView, @NonNull View bannerAdContainer,
      @NonNull ImageView ivBackBtn, @NonNull LinearLayout llAppBar,
      @NonNull LinearLayout llClothingItemContainer, @NonNull LinearLayout llContentContainer,
      @NonNull LinearLayout llTabContainer, @NonNull ViewPager2 pagerClothing,
      @NonNull ObservableScrollView scrollView, @NonNull HorizontalScrollView tabScroll,
      @NonNull TextView tvClothingTitle, @NonNull TextView tvWideAdText,
      @NonNull WeatherProgress weatherProgress, @NonNull WideAdBinding2 wideAd,
      @NonNull WeatherCommonCardView wideAdContainer, @NonNull WideAdBinding2 wideBottomAd) {
    this.root = rootView;
    this.bannerAdContainer = bannerAdContainer;
    this.ivBackBtn = ivBackBtn;
    this.llAppBar = llAppBar;
    this.llClothingItemContainer = llClothingItemContainer;
    this.llContentContainer = llContentContainer;
    this.llTabContainer = llTabContainer;
    this.pagerClothing = pagerClothing;
    this.scrollView = scrollView;
    this.tabScroll = tabScroll;
    this.tvClothingTitle = tvClothingTitle;
    this.tvWideAdText = tvWideAdText;
    this.weatherProgress = weatherProgress;
    this.wideAd = wideAd;
    this.wideAdContainer = wideAdContainer;
    this.wideBottomAd = wideBottomAd;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ClothingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClothingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The same detached inflate followed by a manual add as in the other bindings. With
    // attachToRoot true, the inflater would return the parent rather than the new root. An
    // attachToParent of true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.weatherlib_activity_clothing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ClothingBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // The labeled block lets each failed lookup break out with id still set to the missing ID.
    // With fifteen lookups, the order here decides which ID is reported when several are absent.
    // For example, if both iv_back_btn and tv_clothing_title are missing, only iv_back_btn is
    // named.
    missingId: {
      id = R.id.banner_ad_container;
      View bannerAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (bannerAdContainer == null) {
        break missingId;
      }

      id = R.id.iv_back_btn;
      ImageView ivBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ll_app_bar;
      LinearLayout llAppBar = ViewBindings.findChildViewById(rootView, id);
      if (llAppBar == null) {
        break missingId;
      }

      id = R.id.ll_clothing_item_container;
      LinearLayout llClothingItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (llClothingItemContainer == null) {
        break missingId;
      }

      id = R.id.ll_content_container;
      LinearLayout llContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (llContentContainer == null) {
        break missingId;
      }

      id = R.id.ll_tab_container;
      LinearLayout llTabContainer = ViewBindings.findChildViewById(rootView, id);
      if (llTabContainer == null) {
        break missingId;
      }

      id = R.id.pager_clothing;
      ViewPager2 pagerClothing = ViewBindings.findChildViewById(rootView, id);
      if (pagerClothing == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // The generic lookup infers ObservableScrollView from the variable type. A scroll_view of
      // another class therefore fails here with ClassCastException rather than with the
      // missing-view exception.
      ObservableScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tab_scroll;
      HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
      if (tabScroll == null) {
        break missingId;
      }

      id = R.id.tv_clothing_title;
      TextView tvClothingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvClothingTitle == null) {
        break missingId;
      }

      id = R.id.tv_wide_ad_text;
      TextView tvWideAdText = ViewBindings.findChildViewById(rootView, id);
      if (tvWideAdText == null) {
        break missingId;
      }

      id = R.id.weather_progress;
      WeatherProgress weatherProgress = ViewBindings.findChildViewById(rootView, id);
      if (weatherProgress == null) {
        break missingId;
      }

      id = R.id.wide_ad;
      View wideAd = ViewBindings.findChildViewById(rootView, id);
      if (wideAd == null) {
        break missingId;
      }
      // Wrapped immediately, before wide_ad_container is looked up, so a failure inside the nested
      // bind surfaces before the remaining IDs are checked.
      WideAdBinding2 binding_wideAd = WideAdBinding2.bind(wideAd);

      id = R.id.wide_ad_container;
      WeatherCommonCardView wideAdContainer = ViewBindings.findChildViewById(rootView, id);
      if (wideAdContainer == null) {
        break missingId;
      }

      id = R.id.wide_bottom_ad;
      View wideBottomAd = ViewBindings.findChildViewById(rootView, id);
      if (wideBottomAd == null) {
        break missingId;
      }
      // The second ad view gets its own WideAdBinding2 instance, independent of the one created
      // for wide_ad.
      WideAdBinding2 binding_wideBottomAd = WideAdBinding2.bind(wideBottomAd);

      // Reached only when all fifteen lookups succeed. The root cast requires the layout's root to
      // be a ConstraintLayout.
      return new ClothingBinding((ConstraintLayout) rootView, bannerAdContainer, ivBackBtn,
          llAppBar, llClothingItemContainer, llContentContainer, llTabContainer, pagerClothing,
          scrollView, tabScroll, tvClothingTitle, tvWideAdText, weatherProgress, binding_wideAd,
          wideAdContainer, binding_wideBottomAd);
    }
    // getResourceName turns the int ID back into its full resource name so the message is
    // readable. It runs only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
