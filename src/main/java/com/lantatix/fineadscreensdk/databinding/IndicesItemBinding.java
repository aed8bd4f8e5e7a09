/*
 * Binds one index row by finding seven children of a ConstraintLayout root by ID. The inflate
 * overloads create the row, optionally attach it, and pass it to bind. bind throws
 * NullPointerException naming the first ID it cannot find, so a returned binding has every field
 * set. The constructor is public, so instances can also be built directly from views that the
 * caller has already found.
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

/**
 * Holds the views of R.layout.weatherlib_indices_item, one index row. groupIcon holds the grade
 * and the "more" arrow, which edit mode swaps for the favourite toggle and the move handle.
 */
public final class IndicesItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group is a helper that lists other views by ID. Setting its visibility
   * applies to every view it lists, so one call shows or hides the whole set.
   */
  @NonNull
  public final Group groupIcon;

  @NonNull
  public final ImageView ivIndicesFavorites;

  @NonNull
  public final ImageView ivIndicesItemIcon;

  @NonNull
  public final ImageView ivIndicesMoreBtn;

  @NonNull
  public final ImageView ivIndicesMoveBtn;

  @NonNull
  public final TextView tvIndicesItemGrade;

  @NonNull
  public final TextView tvIndicesItemTitle;

  public IndicesItemBinding(@NonNull ConstraintLayout rootView, @NonNull Group groupIcon,
      @NonNull ImageView ivIndicesFavorites, @NonNull ImageView ivIndicesItemIcon,
      @NonNull ImageView ivIndicesMoreBtn, @NonNull ImageView ivIndicesMoveBtn,
      @NonNull TextView tvIndicesItemGrade, @NonNull TextView tvIndicesItemTitle) {
    this.rootView = rootView;
    this.groupIcon = groupIcon;
    this.ivIndicesFavorites = ivIndicesFavorites;
    this.ivIndicesItemIcon = ivIndicesItemIcon;
    this.ivIndicesMoreBtn = ivIndicesMoreBtn;
    this.ivIndicesMoveBtn = ivIndicesMoveBtn;
    this.tvIndicesItemGrade = tvIndicesItemGrade;
    this.tvIndicesItemTitle = tvIndicesItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IndicesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IndicesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only sets the row's layout params. The row is added to it only when
    // attachToParent is true, and a null parent then throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_indices_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IndicesItemBinding bind(@NonNull View rootView) {
    int id;
    // The lookups follow field order, from group_icon to tv_indices_item_title. Each sets id
    // first, so the error names the earliest absent view, and views after it are not searched.
    missingId: {
      id = R.id.group_icon;
      Group groupIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupIcon == null) {
        break missingId;
      }

      id = R.id.iv_indices_favorites;
      ImageView ivIndicesFavorites = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesFavorites == null) {
        break missingId;
      }

      id = R.id.iv_indices_item_icon;
      ImageView ivIndicesItemIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesItemIcon == null) {
        break missingId;
      }

      id = R.id.iv_indices_more_btn;
      ImageView ivIndicesMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesMoreBtn == null) {
        break missingId;
      }

      id = R.id.iv_indices_move_btn;
      ImageView ivIndicesMoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivIndicesMoveBtn == null) {
        break missingId;
      }

      id = R.id.tv_indices_item_grade;
      TextView tvIndicesItemGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesItemGrade == null) {
        break missingId;
      }

      id = R.id.tv_indices_item_title;
      TextView tvIndicesItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvIndicesItemTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a ConstraintLayout.
      return new IndicesItemBinding((ConstraintLayout) rootView, groupIcon, ivIndicesFavorites,
          ivIndicesItemIcon, ivIndicesMoreBtn, ivIndicesMoveBtn, tvIndicesItemGrade,
          tvIndicesItemTitle);
    }
    // Example: if iv_indices_move_btn is absent, id holds R.id.iv_indices_move_btn after the
    // break, so the message ends in ":id/iv_indices_move_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
