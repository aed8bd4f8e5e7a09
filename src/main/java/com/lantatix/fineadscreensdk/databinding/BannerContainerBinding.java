/*
 * Binds R.layout.weatherlib_banner_container, storing its LinearLayout root in root and the
 * ad_empty child in adEmpty. Inflation goes through bind, which throws a NullPointerException
 * naming ad_empty if that child is absent and otherwise casts the root to LinearLayout.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * View binding of R.layout.weatherlib_banner_container: a banner slot with its empty-ad placeholder.
 */
public final class BannerContainerBinding implements ViewBinding {
  /**
   * The constructor's rootView parameter lands here under the name root, and getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  /**
   * Typed as LinearLayout, so the view under R.id.ad_empty must be a LinearLayout or subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout adEmpty;

  public BannerContainerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adEmpty) {
    this.root = rootView;
    this.adEmpty = adEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static BannerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BannerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for LayoutParams; the root is added to parent afterwards only
    // when attachToParent is true, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.weatherlib_banner_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BannerContainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_empty;
      LinearLayout adEmpty = ViewBindings.findChildViewById(rootView, id);
      if (adEmpty == null) {
        break missingId;
      }

      return new BannerContainerBinding((LinearLayout) rootView, adEmpty);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
