/*
 * Keeps the four TextViews of one day's row in the weekly pollen list: date, day of week, grade
 * and pollen type, under a LinearLayout root. The inflate overloads build the row and hand it to
 * bind, the only caller of the private constructor. bind finds each text by ID and throws at the
 * first missing one, so no field of a built instance is null.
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
 * View binding for weatherlib_item_pollen_weekly: one day of the weekly pollen forecast.
 */
public final class ItemPollenWeeklyBinding implements ViewBinding {
  /**
   * Unlike the other bindings, the root field is named root, not rootView; getRoot returns it.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDayOfWeek;

  @NonNull
  public final TextView tvPollenGrade;

  @NonNull
  public final TextView tvPollenType;

  private ItemPollenWeeklyBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvDate,
      @NonNull TextView tvDayOfWeek,
      @NonNull TextView tvPollenGrade,
      @NonNull TextView tvPollenType) {
    this.root = rootView;
    this.tvDate = tvDate;
    this.tvDayOfWeek = tvDayOfWeek;
    this.tvPollenGrade = tvPollenGrade;
    this.tvPollenType = tvPollenType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemPollenWeeklyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPollenWeeklyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, if given, only sets the row's layout params. The row is added only when asked, and
    // a null parent with a true flag throws NullPointerException.
    View root = inflater.inflate(R.layout.weatherlib_item_pollen_weekly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPollenWeeklyBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its ID for the error message.
    int id;
    missingId: {
      // The order is date, day of week, grade, type. If both tv_date and tv_pollen_type are
      // absent, only tv_date is reported.
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_day_of_week;
      TextView tvDayOfWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvDayOfWeek == null) {
        break missingId;
      }

      id = R.id.tv_pollen_grade;
      TextView tvPollenGrade = ViewBindings.findChildViewById(rootView, id);
      if (tvPollenGrade == null) {
        break missingId;
      }

      id = R.id.tv_pollen_type;
      TextView tvPollenType = ViewBindings.findChildViewById(rootView, id);
      if (tvPollenType == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the passed view is not a LinearLayout.
      return new ItemPollenWeeklyBinding((LinearLayout) rootView, tvDate, tvDayOfWeek, tvPollenGrade, tvPollenType);
    }
    // Example: with no tv_pollen_grade child, the message ends in ":id/tv_pollen_grade".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
