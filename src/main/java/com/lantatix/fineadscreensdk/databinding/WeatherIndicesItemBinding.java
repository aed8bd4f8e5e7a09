/*
 * Binds one item of the standard indices list, a ConstraintLayout row with a title, a description,
 * an arrow, two line views and a Group, to typed fields. Either inflate overload builds the row
 * and forwards it to bind, while bind alone wraps a row that already exists. bind checks its six
 * children one at a time in a fixed order and builds the binding only after all are found;
 * otherwise it throws with the first missing id. The root passed to bind is the one getRoot
 * returns.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class WeatherIndicesItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so one call here
   * shows or hides those views together.
   */
  @NonNull
  public final Group groupDesc;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final TextView tvIndicesDesc;

  @NonNull
  public final TextView tvIndicesTitle;

  @NonNull
  public final View viewDescLine;

  @NonNull
  public final View viewTitleLine;

  public WeatherIndicesItemBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupDesc,
      @NonNull ImageView ivArrow, @NonNull TextView tvIndicesDesc,
      @NonNull TextView tvIndicesTitle, @NonNull View viewDescLine,
      @NonNull View viewTitleLine) {
    this.rootView = rootView;
    this.groupDesc = groupDesc;
    this.ivArrow = ivArrow;
    this.tvIndicesDesc = tvIndicesDesc;
    this.tvIndicesTitle = tvIndicesTitle;
    this.viewDescLine = viewDescLine;
    this.viewTitleLine = viewTitleLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherIndicesItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, no attach: the row comes back detached, as an adapter would need before adding it
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeatherIndicesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the return value is the row's own root; the parent, if given,
    // only shapes its layout params.
    View root = inflater.inflate(R.layout.weatherlib_dialog_standard_indices_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, so that pairing is not allowed.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherIndicesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first child view that is not found.
    int id;
    missingId: {
      // Order decides what is reported: if group_desc is missing the error names it even when
      // later children are missing too.
      id = R.id.group_desc;
      Group groupDesc = ViewBindings.findChildViewById(rootView, id);
      if (groupDesc == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.tv_indices_desc;
      TextView tvIndicesDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesDesc == null) {
        break missingId;
      }

      id = R.id.tv_indices_title;
      TextView tvIndicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesTitle == null) {
        break missingId;
      }

      id = R.id.view_desc_line;
      View viewDescLine = ViewBindings.findChildViewById(rootView, id);
      if (viewDescLine == null) {
        break missingId;
      }

      id = R.id.view_title_line;
      View viewTitleLine = ViewBindings.findChildViewById(rootView, id);
      if (viewTitleLine == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; a different root type makes this cast throw
      // ClassCastException.
      return new WeatherIndicesItemBinding((ConstraintLayout) rootView, groupDesc, ivArrow,
          tvIndicesDesc, tvIndicesTitle, viewDescLine, viewTitleLine);
    }
    // Turns the numeric id into its "package:type/entry" name, for example
    // "com.lantatix.fineadscreensdk:id/view_title_line" when that view is the first not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
