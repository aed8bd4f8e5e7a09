/*
 * Wraps an already inflated progress layout. bind does no child lookups and only casts the given
 * root, so any FrameLayout passed in yields a binding.
 */
package com.lantatix.finechubsdk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * View binding for the chub_layout_progress layout (the news hub's loading indicator).
 */
public final class ChubLayoutProgressBinding implements ViewBinding {
  @NonNull
  public final FrameLayout root;

  private ChubLayoutProgressBinding(@NonNull FrameLayout rootView) {
    this.root = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChubLayoutProgressBinding bind(@NonNull View rootView) {
    // Null is rejected explicitly even though the parameter is marked non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new ChubLayoutProgressBinding((FrameLayout) rootView);
  }
}
