package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.SortSelectionDialogBinding
import com.valdavia.weatherlibrary.util.WeatherPreferences

/**
 * Sort order of the index list: 1 by title, 2 good to bad, 3 bad to good. The choice is stored in
 * pref "lifestyleIndexSort" and the dialog closes; the caller reads it back on dismiss.
 */
class SortDialog(context: Context) : WeatherBaseDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, true) {
    private val binding: SortSelectionDialogBinding = SortSelectionDialogBinding.inflate(layoutInflater)

    init {
        val outside = FrameLayout(context)
        outside.id = R.id.dialog_outside_layout
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER)
        val margin = mWeatherUtil.convertDpToPx(context, 32f)
        params.setMargins(margin, margin, margin, margin)
        outside.addView(binding.root, params)
        setContentView(outside)

        val current = WeatherPreferences.getInstance(context).preferences.getInt("lifestyleIndexSort", 1)
        val items = arrayOf(binding.tvSortItem1, binding.tvSortItem2, binding.tvSortItem3)
        items.forEachIndexed { index, item ->
            val sortType = index + 1
            item.isSelected = sortType == current
            item.setTextColor(mModeColorUtil.getModeColor(if (item.isSelected) "weatherlib_life_sun_text_1" else "weatherlib_box_title_text"))
            item.setOnClickListener {
                WeatherPreferences.getInstance(context).preferences.edit().putInt("lifestyleIndexSort", sortType).apply()
                dismiss()
            }
        }
    }
}
