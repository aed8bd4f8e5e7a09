/*
 * Binds the wind grade dialog layout to typed fields. These cover two tab containers and their
 * labels and dividers, a scroll view, six grade and six description texts, and an info text.
 * inflate builds the tree and hands it to bind, the only way to get an instance because the
 * constructor is private. bind finds each required child by id in a fixed order and throws a
 * NullPointerException naming the first one it cannot find. The root LinearLayout stays private
 * and is reached through getRoot.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * View binding for the wind-grade guide bottom sheet (weatherlib_dialog_wind_grade).
 */
public final class WindPopupBinding implements ViewBinding {
  /**
   * Unlike the other fields this one is private; outside code gets it only via getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Tab views come in matching sets: container, label and divider for tab 1 and for tab 2.
   */
  @NonNull
  public final ConstraintLayout clWindPopupTab1;

  @NonNull
  public final ConstraintLayout clWindPopupTab2;

  @NonNull
  public final NestedScrollView scrollPopupWind;

  /**
   * Grade texts 1 to 6 each have a matching description field with the same number.
   */
  @NonNull
  public final TextView tvWindGrade1;

  @NonNull
  public final TextView tvWindGrade2;

  @NonNull
  public final TextView tvWindGrade3;

  @NonNull
  public final TextView tvWindGrade4;

  @NonNull
  public final TextView tvWindGrade5;

  @NonNull
  public final TextView tvWindGrade6;

  @NonNull
  public final TextView tvWindGradeDes1;

  @NonNull
  public final TextView tvWindGradeDes2;

  @NonNull
  public final TextView tvWindGradeDes3;

  @NonNull
  public final TextView tvWindGradeDes4;

  @NonNull
  public final TextView tvWindGradeDes5;

  @NonNull
  public final TextView tvWindGradeDes6;

  @NonNull
  public final TextView tvWindInfo;

  @NonNull
  public final TextView tvWindPopupTab1;

  @NonNull
  public final TextView tvWindPopupTab2;

  /**
   * Declared as plain View, so any view class carrying this id satisfies the lookup; only its
   * presence is checked.
   */
  @NonNull
  public final View windPopupTabDiv1;

  @NonNull
  public final View windPopupTabDiv2;

  /**
   * Private, so a binding exists only after bind has confirmed every argument; the constructor
   * itself checks nothing.
   */
  private WindPopupBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clWindPopupTab1,
      @NonNull ConstraintLayout clWindPopupTab2,
      @NonNull NestedScrollView scrollPopupWind,
      @NonNull TextView tvWindGrade1,
      @NonNull TextView tvWindGrade2,
      @NonNull TextView tvWindGrade3,
      @NonNull TextView tvWindGrade4,
      @NonNull TextView tvWindGrade5,
      @NonNull TextView tvWindGrade6,
      @NonNull TextView tvWindGradeDes1,
      @NonNull TextView tvWindGradeDes2,
      @NonNull TextView tvWindGradeDes3,
      @NonNull TextView tvWindGradeDes4,
      @NonNull TextView tvWindGradeDes5,
      @NonNull TextView tvWindGradeDes6,
      @NonNull TextView tvWindInfo,
      @NonNull TextView tvWindPopupTab1,
      @NonNull TextView tvWindPopupTab2,
      @NonNull View windPopupTabDiv1,
      @NonNull View windPopupTabDiv2) {
    this.rootView = rootView;
    this.clWindPopupTab1 = clWindPopupTab1;
    this.clWindPopupTab2 = clWindPopupTab2;
    this.scrollPopupWind = scrollPopupWind;
    this.tvWindGrade1 = tvWindGrade1;
    this.tvWindGrade2 = tvWindGrade2;
    this.tvWindGrade3 = tvWindGrade3;
    this.tvWindGrade4 = tvWindGrade4;
    this.tvWindGrade5 = tvWindGrade5;
    this.tvWindGrade6 = tvWindGrade6;
    this.tvWindGradeDes1 = tvWindGradeDes1;
    this.tvWindGradeDes2 = tvWindGradeDes2;
    this.tvWindGradeDes3 = tvWindGradeDes3;
    this.tvWindGradeDes4 = tvWindGradeDes4;
    this.tvWindGradeDes5 = tvWindGradeDes5;
    this.tvWindGradeDes6 = tvWindGradeDes6;
    this.tvWindInfo = tvWindInfo;
    this.tvWindPopupTab1 = tvWindPopupTab1;
    this.tvWindPopupTab2 = tvWindPopupTab2;
    this.windPopupTabDiv1 = windPopupTabDiv1;
    this.windPopupTabDiv2 = windPopupTabDiv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindPopupBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree with no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for LayoutParams, with attachToRoot false so the layout root
    // comes back; addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.weatherlib_dialog_wind_grade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindPopupBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    // Lookups run in field order and stop at the first failure. So if tv_wind_grade3 and
    // tv_wind_info are both absent, id is R.id.tv_wind_grade3 at the break, and tv_wind_info is
    // never searched.
    missingId: {
      id = R.id.cl_wind_popup_tab1;
      ConstraintLayout clWindPopupTab1 = ViewBindings.findChildViewById(rootView, id);
      if (clWindPopupTab1 == null) {
        break missingId;
      }

      id = R.id.cl_wind_popup_tab2;
      ConstraintLayout clWindPopupTab2 = ViewBindings.findChildViewById(rootView, id);
      if (clWindPopupTab2 == null) {
        break missingId;
      }

      // The scroll view is required like any child, though the grade texts are found by their own
      // ids without going through it.
      id = R.id.scroll_popup_wind;
      NestedScrollView scrollPopupWind = ViewBindings.findChildViewById(rootView, id);
      if (scrollPopupWind == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade1;
      TextView tvWindGrade1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGrade1 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade2;
      TextView tvWindGrade2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGrade2 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade3;
      TextView tvWindGrade3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGrade3 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade4;
      TextView tvWindGrade4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGrade4 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade5;
      TextView tvWindGrade5 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGrade5 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade6;
      TextView tvWindGrade6 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGrade6 == null) {
        break missingId;
      }

      // Description lookups start only after all six grade texts are found, so a missing grade
      // text is reported before any missing description.
      id = R.id.tv_wind_grade_des1;
      TextView tvWindGradeDes1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGradeDes1 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade_des2;
      TextView tvWindGradeDes2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGradeDes2 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade_des3;
      TextView tvWindGradeDes3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGradeDes3 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade_des4;
      TextView tvWindGradeDes4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGradeDes4 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade_des5;
      TextView tvWindGradeDes5 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGradeDes5 == null) {
        break missingId;
      }

      id = R.id.tv_wind_grade_des6;
      TextView tvWindGradeDes6 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindGradeDes6 == null) {
        break missingId;
      }

      id = R.id.tv_wind_info;
      TextView tvWindInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvWindInfo == null) {
        break missingId;
      }

      id = R.id.tv_wind_popup_tab1;
      TextView tvWindPopupTab1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindPopupTab1 == null) {
        break missingId;
      }

      id = R.id.tv_wind_popup_tab2;
      TextView tvWindPopupTab2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWindPopupTab2 == null) {
        break missingId;
      }

      // Divider lookups come last, so a layout missing a divider still fails even when every text
      // view is present.
      id = R.id.wind_popup_tab_div1;
      View windPopupTabDiv1 = ViewBindings.findChildViewById(rootView, id);
      if (windPopupTabDiv1 == null) {
        break missingId;
      }

      id = R.id.wind_popup_tab_div2;
      View windPopupTabDiv2 = ViewBindings.findChildViewById(rootView, id);
      if (windPopupTabDiv2 == null) {
        break missingId;
      }

      // All required children exist here; a root that is not a LinearLayout makes this cast throw
      // ClassCastException rather than the missing-view error.
      return new WindPopupBinding((LinearLayout) rootView, clWindPopupTab1, clWindPopupTab2, scrollPopupWind, tvWindGrade1, tvWindGrade2, tvWindGrade3, tvWindGrade4, tvWindGrade5, tvWindGrade6, tvWindGradeDes1, tvWindGradeDes2, tvWindGradeDes3, tvWindGradeDes4, tvWindGradeDes5, tvWindGradeDes6, tvWindInfo, tvWindPopupTab1, tvWindPopupTab2, windPopupTabDiv1, windPopupTabDiv2);
    }
    // The id left by the break is turned into its package:type/entry resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
