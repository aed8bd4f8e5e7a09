/*
 * Ties the chub_news layout's views to typed fields. inflate builds the view tree and hands it to
 * bind, which looks up seven required children by id and stops at the first one that is absent.
 * The progress and search bar children are not stored as found. They are passed to their own
 * bindings, so their inner views are checked too, and a failure there throws from that binding
 * instead.
 */
package com.lantatix.finechubsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.lantatix.finechubsdk.R;

/**
 * View binding for the chub_news layout (NewsCategoryView: search bar, category tabs and pages).
 */
public final class ChubNewsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final ChubLayoutProgressBinding layoutChubProgress;

  @NonNull
  public final ChubListRowSearchbarBinding searchBarLayout;

  @NonNull
  public final TabLayout tabChubContainer;

  @NonNull
  public final LinearLayout toolbarLayout;

  @NonNull
  public final View viewStatusBg;

  @NonNull
  public final ViewPager2 vpChub;

  private ChubNewsBinding(@NonNull LinearLayout rootView, @NonNull AppBarLayout appbarLayout,
      @NonNull ChubLayoutProgressBinding layoutChubProgress,
      @NonNull ChubListRowSearchbarBinding searchBarLayout, @NonNull TabLayout tabChubContainer,
      @NonNull LinearLayout toolbarLayout, @NonNull View viewStatusBg,
      @NonNull ViewPager2 vpChub) {
    this.root = rootView;
    this.appbarLayout = appbarLayout;
    this.layoutChubProgress = layoutChubProgress;
    this.searchBarLayout = searchBarLayout;
    this.tabChubContainer = tabChubContainer;
    this.toolbarLayout = toolbarLayout;
    this.viewStatusBg = viewStatusBg;
    this.vpChub = vpChub;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChubNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from one and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChubNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, then added by hand. The root takes its
    // layout params from parent, while bind still receives the layout's own root rather than the
    // parent.
    View root = inflater.inflate(R.layout.chub_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChubNewsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.layout_chub_progress;
      // Fetched as a plain View; its type is checked only when ChubLayoutProgressBinding.bind
      // casts it to FrameLayout.
      View layoutChubProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutChubProgress == null) {
        break missingId;
      }

      id = R.id.search_bar_layout;
      // Also fetched as a plain View; ChubListRowSearchbarBinding.bind then requires both search
      // bar children under it.
      View searchBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchBarLayout == null) {
        break missingId;
      }

      id = R.id.tab_chub_container;
      TabLayout tabChubContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabChubContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.view_status_bg;
      View viewStatusBg = ViewBindings.findChildViewById(rootView, id);
      if (viewStatusBg == null) {
        break missingId;
      }

      id = R.id.vp_chub;
      ViewPager2 vpChub = ViewBindings.findChildViewById(rootView, id);
      if (vpChub == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, and the root itself is cast to LinearLayout
      // without any lookup.
      return new ChubNewsBinding((LinearLayout) rootView, appbarLayout,
          ChubLayoutProgressBinding.bind(layoutChubProgress),
          ChubListRowSearchbarBinding.bind(searchBarLayout), tabChubContainer, toolbarLayout,
          viewStatusBg, vpChub);
    }
    // Reached only through break, with id set to the first missing view; e.g. if vp_chub alone is
    // absent, the message gives vp_chub's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
