/*
 * A layout is inflated and set as content when the dialog is built, and showPopupView or
 * showPopupAllergyView then fills it for one index. A grade number selects a title and a
 * description from two parallel string tables. Each index type maps to a scale of grade numbers
 * paired with colour names, which the mode colour utility turns into colours. The favourites
 * listener is read only when the star is clicked, so setting it at any point before that click is
 * enough.
 */
package com.valdavia.weatherlibrary.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.view.IndicesExpandableView

/**
 * Explains one index: its grade now and the grade scale of its type, each grade with what it
 * means (the current one opened). Opened from the index list, it also toggles the index as a
 * favourite; the change is written at once and then reported to the listener.
 */
class IndexPopupDialog(context: Context) : WeatherBaseDialog(context, R.style.WeatherTheme_LightMode, R.style.WeatherTheme_DarkMode, true) {
    private val rootView: View = layoutInflater.inflate(R.layout.weatherlib_dialog_index_popup, null)
    private val tvTitle = rootView.findViewById<View>(R.id.tv_index_popup_title) as TextView
    private val tvGrade = rootView.findViewById<View>(R.id.tv_index_popup_grade) as TextView
    private val tvValue = rootView.findViewById<View>(R.id.tv_index_popup_value) as TextView
    private val ivFavorites = rootView.findViewById<View>(R.id.iv_index_popup_favorites) as ImageView
    private val llGradeContainer = rootView.findViewById<View>(R.id.ll_index_popup_grade_container) as LinearLayout
    private var favoritesListener: OnFavoritesListener? = null

    /**
     * Entry k-1 holds grade k's title, so grade1 sits at index 0, and every grade number used in
     * the scales must stay within 1..17.
     */
    private val gradeTitles = intArrayOf(
        R.string.weatherlib_detail_popup_indices_grade1, R.string.weatherlib_detail_popup_indices_grade2,
        R.string.weatherlib_detail_popup_indices_grade3, R.string.weatherlib_detail_popup_indices_grade4,
        R.string.weatherlib_detail_popup_indices_grade5, R.string.weatherlib_detail_popup_indices_grade6,
        R.string.weatherlib_detail_popup_indices_grade7, R.string.weatherlib_detail_popup_indices_grade8,
        R.string.weatherlib_detail_popup_indices_grade9, R.string.weatherlib_detail_popup_indices_grade10,
        R.string.weatherlib_detail_popup_indices_grade11, R.string.weatherlib_detail_popup_indices_grade12,
        R.string.weatherlib_detail_popup_indices_grade13, R.string.weatherlib_detail_popup_indices_grade14,
        R.string.weatherlib_detail_popup_indices_grade15, R.string.weatherlib_detail_popup_indices_grade16,
        R.string.weatherlib_detail_popup_indices_grade17
    )
    /**
     * Parallel to gradeTitles: grade k reads its description at index k-1.
     */
    private val gradeDescs = intArrayOf(
        R.string.weatherlib_detail_popup_indices_desc1, R.string.weatherlib_detail_popup_indices_desc2,
        R.string.weatherlib_detail_popup_indices_desc3, R.string.weatherlib_detail_popup_indices_desc4,
        R.string.weatherlib_detail_popup_indices_desc5, R.string.weatherlib_detail_popup_indices_desc6,
        R.string.weatherlib_detail_popup_indices_desc7, R.string.weatherlib_detail_popup_indices_desc8,
        R.string.weatherlib_detail_popup_indices_desc9, R.string.weatherlib_detail_popup_indices_desc10,
        R.string.weatherlib_detail_popup_indices_desc11, R.string.weatherlib_detail_popup_indices_desc12,
        R.string.weatherlib_detail_popup_indices_desc13, R.string.weatherlib_detail_popup_indices_desc14,
        R.string.weatherlib_detail_popup_indices_desc15, R.string.weatherlib_detail_popup_indices_desc16,
        R.string.weatherlib_detail_popup_indices_desc17
    )

    init {
        // The content view is set once here, before any show call fills the child views.
        setContentView(rootView)
        rootView.findViewById<View>(R.id.tv_index_popup_close)?.setOnClickListener { dismiss() }
    }

    fun setOnFavoritesListener(listener: OnFavoritesListener) {
        favoritesListener = listener
    }

    /**
     * The grade scale of each index type, best first, as grade numbers (grade1..grade17) with
     * their colours; the same scales the list rows use.
     */
    private fun gradeScale(indexStringType: Int): List<Pair<Int, String>> = when (indexStringType) {
        // Each list runs from the scale's first grade to its last. Types 1, 2 and 3 have five
        // grades, while types 4, 5 and 6 have four, skipping colour 3. Any other type, 0 included,
        // gets the last scale.
        1 -> listOf(12 to "weatherlib_life_sun_text_1", 11 to "weatherlib_life_sun_text_2", 2 to "weatherlib_life_sun_text_3", 10 to "weatherlib_life_sun_text_4", 9 to "weatherlib_life_sun_text_5")
        2 -> listOf(1 to "weatherlib_life_sun_text_1", 2 to "weatherlib_life_sun_text_2", 3 to "weatherlib_life_sun_text_3", 4 to "weatherlib_life_sun_text_4", 17 to "weatherlib_life_sun_text_5")
        3 -> listOf(1 to "weatherlib_life_sun_text_1", 2 to "weatherlib_life_sun_text_2", 3 to "weatherlib_life_sun_text_3", 4 to "weatherlib_life_sun_text_4", 5 to "weatherlib_life_sun_text_5")
        4 -> listOf(1 to "weatherlib_life_sun_text_1", 2 to "weatherlib_life_sun_text_2", 3 to "weatherlib_life_sun_text_4", 4 to "weatherlib_life_sun_text_5")
        5 -> listOf(4 to "weatherlib_life_sun_text_1", 3 to "weatherlib_life_sun_text_2", 2 to "weatherlib_life_sun_text_4", 1 to "weatherlib_life_sun_text_5")
        6 -> listOf(6 to "weatherlib_life_sun_text_1", 7 to "weatherlib_life_sun_text_2", 8 to "weatherlib_life_sun_text_4", 5 to "weatherlib_life_sun_text_5")
        else -> listOf(16 to "weatherlib_life_sun_text_1", 15 to "weatherlib_dust_2", 14 to "weatherlib_life_sun_text_2", 2 to "weatherlib_life_sun_text_3", 13 to "weatherlib_life_sun_text_5")
    }

    /**
     * Grade titles spread over several lines are joined into one line for both the grade text and
     * the row titles.
     */
    private fun gradeText(grade: Int): String = context.getString(gradeTitles[grade - 1]).replace("\n", " ")

    /**
     * gradeId is 1-based; an ascending index reads the scale from its end. value is shown when it
     * is not negative (-100 stands for a composite index). isFavorite shows the favourite toggle,
     * selected when isFavoritesIndex.
     */
    fun showPopupView(indexStringType: Int, ascending: Boolean, indexId: String, title: String, gradeId: Int, value: Float, isFavorite: Boolean, isFavoritesIndex: Boolean) {
        tvTitle.text = title
        val scale = gradeScale(indexStringType)
        // With a five-grade scale, gradeId 2 picks index 1, or 5 - 2 = 3 for an ascending index.
        // gradeId 0 or 6 gives -1, which leaves the grade text as laid out and opens no row.
        val position = if (gradeId in 1..scale.size) (if (ascending) scale.size - gradeId else gradeId - 1) else -1
        if (position >= 0) {
            tvGrade.text = gradeText(scale[position].first)
            tvGrade.setTextColor(mModeColorUtil.getModeColor(scale[position].second))
        }
        if (value >= 0f) {
            // Whole values drop the decimal: 3.0 shows as "3" and 3.5 as "3.5".
            val shown = if (value == Math.floor(value.toDouble()).toFloat()) value.toInt().toString() else value.toString()
            tvValue.text = context.getString(R.string.weatherlib_index_popup_value, shown)
            tvValue.visibility = View.VISIBLE
        }

        // Old rows are removed first, so a second call on the same dialog does not stack two
        // scales.
        llGradeContainer.removeAllViews()
        scale.forEachIndexed { index, (grade, colorName) ->
            val row = IndicesExpandableView(context, true)
            row.setIndicesTitle(gradeText(grade))
            row.setIndicesColor(mModeColorUtil.getModeColor(colorName))
            row.setIndicesDesc(context.getString(gradeDescs[grade - 1]))
            // Only the row at position opens; with position -1, every row stays closed.
            if (index == position) row.open(false) else row.close(false)
            llGradeContainer.addView(row)
        }

        // Without isFavorite, the star keeps its layout visibility and gets no click listener.
        if (isFavorite) {
            ivFavorites.visibility = View.VISIBLE
            ivFavorites.isSelected = isFavoritesIndex
            ivFavorites.setOnClickListener { onFavoritesClick(it, indexId) }
        }
    }

    /**
     * Allergy indices show only their title and grade (grade1..grade5).
     */
    fun showPopupAllergyView(title: String, gradeId: Int) {
        tvTitle.text = title
        // Allergy grades always read the type-3 scale in order, grade numbers 1..5, with no
        // ascending reversal.
        val scale = gradeScale(3)
        // A gradeId outside 1..5 leaves the grade text and colour as laid out.
        if (gradeId in 1..scale.size) {
            tvGrade.text = gradeText(scale[gradeId - 1].first)
            tvGrade.setTextColor(mModeColorUtil.getModeColor(scale[gradeId - 1].second))
        }
        llGradeContainer.visibility = View.GONE
    }

    /**
     * The database keeps 1 to 7 favourites and refuses a change past either end; the listener
     * shows the result. Without one, the toggle follows what was written.
     */
    private fun onFavoritesClick(view: View, indexId: String) {
        val database = WeatherSettingDatabase.getInstance(context)
        // The star's selected state decides the direction: selected removes the index and
        // unselected adds it.
        if (view.isSelected) {
            // The database write happens before the listener is called, so the listener sees the
            // change already stored or already refused.
            val removed = database.deleteFavorites(indexId)
            favoritesListener?.onRemove(view, indexId) ?: run { if (removed) view.isSelected = false }
        } else {
            val added = database.insertFavorites(indexId)
            favoritesListener?.onAdd(view, indexId) ?: run { if (added) view.isSelected = true }
        }
    }
}
