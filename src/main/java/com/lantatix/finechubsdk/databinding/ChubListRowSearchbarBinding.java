/*
 * Binds the search bar row. bind looks up the button text view and the edit text by id under the
 * given root, and builds the binding with the root cast to LinearLayout only when both are found.
 * ChubNewsBinding uses it for its search bar child.
 */
package com.lantatix.finechubsdk.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.finechubsdk.R;

/**
 * View binding for the chub_list_row_searchbar layout (the news hub's search bar).
 */
public final class ChubListRowSearchbarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView chubListRowSearchBtn;

  @NonNull
  public final EditText chubListRowSearchbarEt;

  private ChubListRowSearchbarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView chubListRowSearchBtn, @NonNull EditText chubListRowSearchbarEt) {
    this.root = rootView;
    this.chubListRowSearchBtn = chubListRowSearchBtn;
    this.chubListRowSearchbarEt = chubListRowSearchbarEt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ChubListRowSearchbarBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is left by break as soon as a lookup fails, so id still holds the id that
    // was missing.
    missingId: {
      id = R.id.chub_list_row_search_btn;
      TextView chubListRowSearchBtn = ViewBindings.findChildViewById(rootView, id);
      if (chubListRowSearchBtn == null) {
        break missingId;
      }

      id = R.id.chub_list_row_searchbar_et;
      EditText chubListRowSearchbarEt = ViewBindings.findChildViewById(rootView, id);
      if (chubListRowSearchbarEt == null) {
        break missingId;
      }

      return new ChubListRowSearchbarBinding((LinearLayout) rootView, chubListRowSearchBtn,
          chubListRowSearchbarEt);
    }
    // The missing id is turned into its resource name so the exception names the view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
