/*
 * inflate creates the layout and defers to bind, which looks up the body container, the more
 * button and the title in that order. bind either returns a binding holding all three or throws,
 * naming the first ID it could not find.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the views of R.layout.weatherlib_view_indices: a titled list of index rows with a "more"
 * button.
 */
public final class ViewIndicesBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Container for the index rows; the binding only locates it, so adding or clearing rows is left
   * to the caller.
   */
  @NonNull
  public final LinearLayout llViewIndicesBody;

  @NonNull
  public final TextView tvMoreBtn;

  @NonNull
  public final TextView tvViewIndicesTitle;

  public ViewIndicesBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llViewIndicesBody,
      @NonNull TextView tvMoreBtn, @NonNull TextView tvViewIndicesTitle) {
    this.rootView = rootView;
    this.llViewIndicesBody = llViewIndicesBody;
    this.tvMoreBtn = tvMoreBtn;
    this.tvViewIndicesTitle = tvViewIndicesTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewIndicesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no parent layout params, and the caller must attach getRoot()
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewIndicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.weatherlib_view_indices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewIndicesBinding bind(@NonNull View rootView) {
    int id;
    // If llViewIndicesBody is found but tv_more_btn is missing, id holds R.id.tv_more_btn when the
    // block is left, and the title is never searched for.
    missingId: {
      id = R.id.ll_view_indices_body;
      LinearLayout llViewIndicesBody = ViewBindings.findChildViewById(rootView, id);
      if (llViewIndicesBody == null) {
        break missingId;
      }

      id = R.id.tv_more_btn;
      TextView tvMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreBtn == null) {
        break missingId;
      }

      id = R.id.tv_view_indices_title;
      TextView tvViewIndicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvViewIndicesTitle == null) {
        break missingId;
      }

      return new ViewIndicesBinding((LinearLayout) rootView, llViewIndicesBody, tvMoreBtn,
          tvViewIndicesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface here as a NullPointerException carrying the resource name, rather than
    // as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
