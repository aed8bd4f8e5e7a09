/*
 * Wraps the widget settings layout R.layout.activity_widget_setting in an object whose public
 * final fields hold the FrameLayout root, twenty-one child views found by ID and one nested
 * FinishBtnBinding. Callers either inflate the layout through one of the inflate overloads or hand
 * an already inflated root to bind; both routes end in bind, which looks up every view in a fixed
 * order and only then calls the constructor. A missing view stops bind with a NullPointerException
 * naming the first absent ID, so bind returns a binding only when every lookup succeeded.
 */
package com.lantatix.fineadscreensdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.valdavia.weatherlibrary.appwidget.DividerSeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lantatix.fineadscreensdk.R;

/**
 * Holds the views of R.layout.activity_widget_setting.
 */
public final class ActivityWidgetSettingBinding implements ViewBinding {
  /**
   * The root view handed to bind, cast to FrameLayout; bind's final cast throws ClassCastException
   * if the layout's root is another type, and getRoot returns this same instance.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final LinearLayout llPreview;

  @NonNull
  public final LinearLayout cvLocationSettingContainer;

  @NonNull
  public final TextView tvLocationName;

  @NonNull
  public final LinearLayout cvWeatherInfoContainer;

  @NonNull
  public final TextView tvWeatherInfoSelected;

  @NonNull
  public final RadioButton radioWeatherBg;

  @NonNull
  public final RadioButton radioWhiteBg;

  @NonNull
  public final RadioButton radioBlackBg;

  @NonNull
  public final LinearLayout llAlphaContainer;

  /**
   * DividerSeekBar is imported from another package, so the view tagged sb_alpha must inflate to
   * that class or a subclass, or the typed assignment in bind throws ClassCastException.
   */
  @NonNull
  public final DividerSeekBar sbAlpha;

  @NonNull
  public final TextView tvAlpha;

  @NonNull
  public final LinearLayout cvFontColorContainer;

  @NonNull
  public final RadioButton radioWhiteColor;

  @NonNull
  public final RadioButton radioBlackColor;

  /**
   * Not a view but a nested binding, holding whatever FinishBtnBinding.bind built from the view
   * found under R.id.finish_btn; that layout's own views are reached through it.
   */
  @NonNull
  public final FinishBtnBinding finishBtn;

  @NonNull
  public final View dialogDim;

  @NonNull
  public final LinearLayout cvWeatherInfoOptionDialog;

  @NonNull
  public final TextView tvWeatherInfoOption1;

  @NonNull
  public final TextView tvWeatherInfoOption2;

  @NonNull
  public final TextView tvWeatherInfoOption3;

  @NonNull
  public final TextView tvWeatherInfoOption4;

  /**
   * Stores the arguments unchanged with no lookups or checks; arguments line up with fields by
   * position, so swapping two of the same type, such as the four option TextViews or the five
   * RadioButtons, compiles but mixes them up.
   */
  public ActivityWidgetSettingBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBackBtn, @NonNull LinearLayout llPreview, @NonNull LinearLayout cvLocationSettingContainer, @NonNull TextView tvLocationName, @NonNull LinearLayout cvWeatherInfoContainer, @NonNull TextView tvWeatherInfoSelected, @NonNull RadioButton radioWeatherBg, @NonNull RadioButton radioWhiteBg, @NonNull RadioButton radioBlackBg, @NonNull LinearLayout llAlphaContainer, @NonNull DividerSeekBar sbAlpha, @NonNull TextView tvAlpha, @NonNull LinearLayout cvFontColorContainer, @NonNull RadioButton radioWhiteColor, @NonNull RadioButton radioBlackColor, @NonNull FinishBtnBinding finishBtn, @NonNull View dialogDim, @NonNull LinearLayout cvWeatherInfoOptionDialog, @NonNull TextView tvWeatherInfoOption1, @NonNull TextView tvWeatherInfoOption2, @NonNull TextView tvWeatherInfoOption3, @NonNull TextView tvWeatherInfoOption4) {
    this.rootView = rootView;
    this.ivBackBtn = ivBackBtn;
    this.llPreview = llPreview;
    this.cvLocationSettingContainer = cvLocationSettingContainer;
    this.tvLocationName = tvLocationName;
    this.cvWeatherInfoContainer = cvWeatherInfoContainer;
    this.tvWeatherInfoSelected = tvWeatherInfoSelected;
    this.radioWeatherBg = radioWeatherBg;
    this.radioWhiteBg = radioWhiteBg;
    this.radioBlackBg = radioBlackBg;
    this.llAlphaContainer = llAlphaContainer;
    this.sbAlpha = sbAlpha;
    this.tvAlpha = tvAlpha;
    this.cvFontColorContainer = cvFontColorContainer;
    this.radioWhiteColor = radioWhiteColor;
    this.radioBlackColor = radioBlackColor;
    this.finishBtn = finishBtn;
    this.dialogDim = dialogDim;
    this.cvWeatherInfoOptionDialog = cvWeatherInfoOptionDialog;
    this.tvWeatherInfoOption1 = tvWeatherInfoOption1;
    this.tvWeatherInfoOption2 = tvWeatherInfoOption2;
    this.tvWeatherInfoOption3 = tvWeatherInfoOption3;
    this.tvWeatherInfoOption4 = tvWeatherInfoOption4;
  }

  /**
   * Satisfies ViewBinding with the covariant FrameLayout return type, so callers get the root
   * without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so layout parameters on the root tag are not resolved against any
   * parent and the caller must add getRoot() to a view hierarchy itself.
   */
  @NonNull
  public static ActivityWidgetSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since the root is added to it with
   * addView after inflation.
   */
  @NonNull
  public static ActivityWidgetSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent but false to the inflater so parent only supplies LayoutParams for the root;
    // attaching is done separately below, which keeps the inflated layout root, not parent, as the
    // returned view.
    View root = inflater.inflate(R.layout.activity_widget_setting, parent, false);
    if (attachToParent) {
      // addView appends the root as the last child of parent, keeping the LayoutParams generated
      // during inflation.
      parent.addView(root);
    }
    // Inflation and binding share one path, so an inflated layout missing a required ID fails here
    // the same way as a direct bind call.
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in declaration order and builds the binding only if
   * all are present; the first absent one decides the error. For example, if both tv_alpha and
   * tv_weather_info_option4 are missing, the exception names tv_alpha because it is checked
   * earlier.
   */
  @NonNull
  public static ActivityWidgetSettingBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; it is assigned before each search so that, after a
    // break, it still identifies the view that was not found.
    int id;
    // Labeled block used as a forward jump: every failed check breaks out to the shared error code
    // below, while full success returns from inside it.
    missingId: {
      id = R.id.iv_back_btn;
      // findChildViewById looks the ID up among rootView's descendants, and its generic result is
      // cast to the local's type, so an ID on the wrong kind of view throws ClassCastException
      // here instead of breaking out.
      ImageView ivBackBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivBackBtn == null) {
        break missingId;
      }

      id = R.id.ll_preview;
      LinearLayout llPreview = ViewBindings.findChildViewById(rootView, id);
      if (llPreview == null) {
        break missingId;
      }

      id = R.id.cv_location_setting_container;
      LinearLayout cvLocationSettingContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvLocationSettingContainer == null) {
        break missingId;
      }

      id = R.id.tv_location_name;
      TextView tvLocationName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationName == null) {
        break missingId;
      }

      id = R.id.cv_weather_info_container;
      LinearLayout cvWeatherInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvWeatherInfoContainer == null) {
        break missingId;
      }

      id = R.id.tv_weather_info_selected;
      TextView tvWeatherInfoSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherInfoSelected == null) {
        break missingId;
      }

      id = R.id.radio_weather_bg;
      RadioButton radioWeatherBg = ViewBindings.findChildViewById(rootView, id);
      if (radioWeatherBg == null) {
        break missingId;
      }

      id = R.id.radio_white_bg;
      RadioButton radioWhiteBg = ViewBindings.findChildViewById(rootView, id);
      if (radioWhiteBg == null) {
        break missingId;
      }

      id = R.id.radio_black_bg;
      RadioButton radioBlackBg = ViewBindings.findChildViewById(rootView, id);
      if (radioBlackBg == null) {
        break missingId;
      }

      id = R.id.ll_alpha_container;
      LinearLayout llAlphaContainer = ViewBindings.findChildViewById(rootView, id);
      if (llAlphaContainer == null) {
        break missingId;
      }

      id = R.id.sb_alpha;
      DividerSeekBar sbAlpha = ViewBindings.findChildViewById(rootView, id);
      if (sbAlpha == null) {
        break missingId;
      }

      id = R.id.tv_alpha;
      TextView tvAlpha = ViewBindings.findChildViewById(rootView, id);
      if (tvAlpha == null) {
        break missingId;
      }

      id = R.id.cv_font_color_container;
      LinearLayout cvFontColorContainer = ViewBindings.findChildViewById(rootView, id);
      if (cvFontColorContainer == null) {
        break missingId;
      }

      id = R.id.radio_white_color;
      RadioButton radioWhiteColor = ViewBindings.findChildViewById(rootView, id);
      if (radioWhiteColor == null) {
        break missingId;
      }

      id = R.id.radio_black_color;
      RadioButton radioBlackColor = ViewBindings.findChildViewById(rootView, id);
      if (radioBlackColor == null) {
        break missingId;
      }

      id = R.id.finish_btn;
      // The include is first found as a plain View and checked for null before
      // FinishBtnBinding.bind sees it, so a missing include is reported under R.id.finish_btn.
      View finishBtnView = ViewBindings.findChildViewById(rootView, id);
      if (finishBtnView == null) {
        break missingId;
      }
      // This nested bind runs before dialog_dim and the later views are checked, so any exception
      // it raises preempts reports about those views.
      FinishBtnBinding finishBtn = FinishBtnBinding.bind(finishBtnView);

      id = R.id.dialog_dim;
      View dialogDim = ViewBindings.findChildViewById(rootView, id);
      if (dialogDim == null) {
        break missingId;
      }

      id = R.id.cv_weather_info_option_dialog;
      LinearLayout cvWeatherInfoOptionDialog = ViewBindings.findChildViewById(rootView, id);
      if (cvWeatherInfoOptionDialog == null) {
        break missingId;
      }

      id = R.id.tv_weather_info_option1;
      TextView tvWeatherInfoOption1 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherInfoOption1 == null) {
        break missingId;
      }

      id = R.id.tv_weather_info_option2;
      TextView tvWeatherInfoOption2 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherInfoOption2 == null) {
        break missingId;
      }

      id = R.id.tv_weather_info_option3;
      TextView tvWeatherInfoOption3 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherInfoOption3 == null) {
        break missingId;
      }

      id = R.id.tv_weather_info_option4;
      TextView tvWeatherInfoOption4 = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherInfoOption4 == null) {
        break missingId;
      }

      // Reached only when all lookups returned non-null; the FrameLayout cast here is the last
      // check and still throws for a root of another type even though every child was found.
      return new ActivityWidgetSettingBinding((FrameLayout) rootView, ivBackBtn, llPreview, cvLocationSettingContainer, tvLocationName, cvWeatherInfoContainer, tvWeatherInfoSelected, radioWeatherBg, radioWhiteBg, radioBlackBg, llAlphaContainer, sbAlpha, tvAlpha, cvFontColorContainer, radioWhiteColor, radioBlackColor, finishBtn, dialogDim, cvWeatherInfoOptionDialog, tvWeatherInfoOption1, tvWeatherInfoOption2, tvWeatherInfoOption3, tvWeatherInfoOption4);
    }
    // getResourceName turns the numeric ID into its full resource name for a readable message; it
    // throws Resources.NotFoundException if the ID is unknown to rootView's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no try block and a mismatched layout
    // fails at binding time instead of at first field use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
