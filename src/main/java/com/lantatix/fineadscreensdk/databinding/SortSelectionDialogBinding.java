/*
 * Binds the sort selection dialog layout, a NestedScrollView holding three text views for the sort
 * items. bind looks them up by id and builds the binding only when all three are found. The
 * inflate overloads inflate the layout and then delegate to bind.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

public final class SortSelectionDialogBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * The three items follow the numbering of their layout ids; this binding gives them no meaning
   * and no selection state.
   */
  @NonNull
  public final TextView tvSortItem1;

  @NonNull
  public final TextView tvSortItem2;

  @NonNull
  public final TextView tvSortItem3;

  public SortSelectionDialogBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView tvSortItem1, @NonNull TextView tvSortItem2, @NonNull TextView tvSortItem3) {
    this.rootView = rootView;
    this.tvSortItem1 = tvSortItem1;
    this.tvSortItem2 = tvSortItem2;
    this.tvSortItem3 = tvSortItem3;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SortSelectionDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SortSelectionDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the dialog root is returned; a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.weatherlib_dialog_sort_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SortSelectionDialogBinding bind(@NonNull View rootView) {
    int id;
    // The id being checked is stored first, so an early break reports the first of items 1, 2 and
    // 3 that is missing.
    missingId: {
      id = R.id.tv_sort_item_1;
      TextView tvSortItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSortItem1 == null) {
        break missingId;
      }

      id = R.id.tv_sort_item_2;
      TextView tvSortItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSortItem2 == null) {
        break missingId;
      }

      id = R.id.tv_sort_item_3;
      TextView tvSortItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSortItem3 == null) {
        break missingId;
      }

      // A root of any type other than NestedScrollView throws ClassCastException here.
      return new SortSelectionDialogBinding((NestedScrollView) rootView, tvSortItem1, tvSortItem2,
          tvSortItem3);
    }
    // The message carries the full resource name of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
