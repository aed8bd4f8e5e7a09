/*
 * Renders one index entry as a tappable row. setIndexData picks a color palette and a grade label
 * list by the item's indexStringType. It then resolves either one colored grade or, for layoutType
 * 2, a joined label built from child elements with each grade tinted. Finally it attaches the
 * inflated binding root to this frame and wires a click that opens IndexPopupDialog, which reads
 * favorites from WeatherSettingDatabase for non-allergy items and receives the caller's
 * OnFavoritesListener. setIndexData must run before setFavorites, and a listener from
 * setClickListener survives only if set after setIndexData.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.IndicesItemBinding
import com.lantatix.util.LogUtil
import com.google.gson.JsonArray
import com.valdavia.weatherlibrary.data.IndexItem
import com.valdavia.weatherlibrary.dialog.IndexPopupDialog
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import com.valdavia.weatherlibrary.util.JsonHelper
import com.valdavia.weatherlibrary.util.ThemeColorProvider
import com.valdavia.weatherlibrary.util.WeatherSettingDatabase
import com.valdavia.weatherlibrary.util.WeatherUtil

/**
 * Frame container whose inflated row is not attached until setIndexData adds it, so before that
 * the view has no children.
 */
class IndicesItemView(context: Context)  : FrameLayout(context) {
    /**
     * Assigned only in setIndexData; reading it earlier, including through setFavorites, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mIndicesItem: IndexItem
    /**
     * Inflated without a parent at construction, so its root can be added to this frame later.
     */
    var itemBinding : IndicesItemBinding = IndicesItemBinding.inflate(LayoutInflater.from(context))

    /**
     * A null listener leaves the current click handler in place. setIndexData installs its own
     * popup handler on the same root, so a listener set here before it is overwritten, while one
     * set afterward replaces the popup handler.
     */
    fun setClickListener(listener: View.OnClickListener?){
        if(listener!=null){
            itemBinding.root.setOnClickListener(listener)
        }
    }

    /**
     * Writes the flag straight onto the held IndexItem and does not refresh any view.
     */
    fun setFavorites(isFavorites : Boolean) {
        mIndicesItem.favorites = isFavorites
    }

    /**
     * An empty title hides the whole view and skips all binding. Otherwise colorList and gradeList
     * are filled as parallel arrays, where one position gives both a grade's color and its label,
     * and the grade id is then turned into that position.
     */
    fun setIndexData(data: IndexItem, isFavorite : Boolean, listener: OnFavoritesListener?) {
        mIndicesItem = data
        val jsonHelper = JsonHelper.getInstance()
        val themeProvider = ThemeColorProvider.getInstance(context)

        // Filled by the when below; each branch gives both arrays the same length, five or four,
        // so one index works in both.
        var colorList:IntArray = intArrayOf()
        var gradeList = arrayOf<String>()

        val indexId = data.id
        val title = data.title
        val iconResId = data.imageResId
        val indexType = data.indexStringType
        val isAllergyIndex = data.isAllergyIndex
        if (title.isNotEmpty()) {
            val ascending = data.ascending
            var indexValue: Float = data.value
            var gradeId = data.gradeId
            var grade = ""
            var gradeSpan: SpannableStringBuilder? = null
            val layoutType = data.layoutType
            // For single-value layouts this stays equal to gradeId and is what the popup receives
            // as the top grade; layoutType 2 recomputes it from the children.
            var maxGradeId = gradeId
            // Types 1 to 3 and the fallback use five grades, types 4 to 6 use four; the four-grade
            // palettes drop the third sun text color.
            when (indexType) {
                1 -> {
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_3"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_4"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade12).replace(
                            "\n",
                            " "
                        ),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade11).replace(
                            "\n",
                            " "
                        ),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade10).replace(
                            "\n",
                            " "
                        ),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade9).replace(
                            "\n",
                            " "
                        )
                    )
                }
                2 -> {
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_3"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_4"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade4),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade17)
                    )
                }
                3 -> {
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_3"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_4"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade4),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade5)
                    )
                }
                4 -> {
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_4"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade1),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade4)
                    )
                }
                // Same four labels as type 4, in reverse order.
                5 -> {
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_4"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade4),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade3),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade1)
                    )
                }
                6 -> {
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_4"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade6),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade7),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade8),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade5)
                    )
                }
                else -> {
                    // The fallback palette puts a dust color in second place instead of following
                    // the sun text sequence.
                    colorList = intArrayOf(
                        themeProvider.getModeColor("weatherlib_life_sun_text_1"),
                        themeProvider.getModeColor("weatherlib_dust_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_2"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_3"),
                        themeProvider.getModeColor("weatherlib_life_sun_text_5")
                    )
                    gradeList = arrayOf(
                        context.getString(R.string.weatherlib_detail_popup_indices_grade16),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade15),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade14),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade2),
                        context.getString(R.string.weatherlib_detail_popup_indices_grade13)
                    )
                }
            }
            var gradeColor = 0
            // layoutType 2 shows several sub-indices in one text line instead of a single grade.
            if (layoutType == 2) {
                var spanStart = 0
                var spanEnd = 0
                var maxGrade = 0
                // Reset so the highest child grade wins; children graded 2, 4 and 1 give 4.
                maxGradeId = 0
                val childList: JsonArray = data.childElements
                gradeSpan = SpannableStringBuilder()
                // Each child contributes its title, a space and its grade label, with children
                // joined by " / "; a child whose label is empty adds no text and no span.
                childList.forEachIndexed { index, item ->
                    val itemJson = item.asJsonObject
                    val title = jsonHelper.getAsString(itemJson, "title")
                    // This overwrites the outer gradeId, so after the loop it holds the last
                    // child's grade, which the click handler later captures.
                    gradeId = jsonHelper.getAsInt(itemJson, "gradeInt")
                    // gradeInt is 1-based into both arrays, so it has to lie between 1 and the
                    // list size.
                    gradeColor = colorList.get(gradeId - 1)
                    grade = gradeList.get(gradeId - 1)
                    if (gradeId > maxGrade) {
                        maxGrade = gradeId
                    }
                    maxGradeId = maxGradeId.coerceAtLeast(gradeId)
                    if (!TextUtils.isEmpty(grade)) {
                        gradeSpan.append(title).append(" ").append(grade)
                        // The separator is left off after the last child.
                        if (index < childList.size() - 1) {
                            gradeSpan.append(" / ")
                        }

                        // Skip the " / " separator that follows the previous entry
                        if (index > 0) {
                            spanStart = spanEnd + 3
                        }

                        // Offsets cover only the grade text. For "A Good / BB Bad", the first pass
                        // gives 0+2=2 to 6; the second starts at 6+3=9, adds 3 for "BB " and spans
                        // 12 to 15.
                        spanStart += title.length + 1
                        spanEnd = spanStart + grade.length
                        gradeSpan.setSpan(
                            ForegroundColorSpan(gradeColor),
                            spanStart,
                            spanEnd,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )

                    }
                }
                // The multi-child layout hands the popup this fixed value instead of the item's
                // own value.
                indexValue = -100f
            } else {
                // A grade id beyond the list falls back to the life icon color and leaves the
                // label empty.
                if (gradeId <= gradeList.size) {
                    val gradeIndex: Int
                    // Ascending reverses the mapping: with five grades, id 1 gives index 4 and id
                    // 5 gives index 0; otherwise id 1 gives index 0.
                    if (ascending) {
                        gradeIndex = gradeList.size - gradeId
                    } else {
                        gradeIndex = gradeId - 1
                    }
                    gradeColor = colorList.get(gradeIndex)
                    grade = gradeList.get(gradeIndex)
                } else {
                    gradeColor = themeProvider.getModeColor("weatherlib_life_ico")
                }
            }
            try {
                // In right-to-left layouts the more button is mirrored horizontally; an exception
                // from this check is only logged, so binding carries on.
                if (WeatherUtil.getInstance().isRtl()) {
                    itemBinding.ivIndicesMoreBtn.setRotationY(180f)
                }
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }
            // The spannable already carries per-grade colors, so no single text color is set, and
            // two lines leave room for the longer joined text. If neither branch runs, the grade
            // TextView keeps whatever text it had before.
            if (gradeSpan != null && gradeSpan.length > 0)  {
                itemBinding.tvIndicesItemGrade.setMaxLines(2)
                itemBinding.tvIndicesItemGrade.setText(gradeSpan, TextView.BufferType.SPANNABLE)
            } else if(grade.isNotEmpty() && !TextUtils.isEmpty(grade)){
                itemBinding.tvIndicesItemGrade.setText(grade)
                itemBinding.tvIndicesItemGrade.setTextColor(gradeColor)
            }

            // Set on every bind, so the icon always follows the current item.
            itemBinding.ivIndicesItemIcon.setImageResource(iconResId)
            if (!TextUtils.isEmpty(title)) {
                itemBinding.tvIndicesItemTitle.setText(title)
            }
            // Clearing first lets setIndexData run again on the same view: the root is detached
            // before being re-added, so it is never added twice.
            removeAllViews()
            addView(itemBinding.root)
            setVisibility(View.VISIBLE)
            // Captures gradeId, maxGradeId and indexValue as they stand after the grade logic, and
            // replaces any listener set earlier through setClickListener.
            itemBinding.root.setOnClickListener { v ->
                showIndexPopup(isAllergyIndex, title, gradeId, indexType, ascending, indexId, maxGradeId, indexValue, isFavorite, listener, v)
            }
        } else {
            // A titleless item leaves every child view untouched and only hides the frame.
            setVisibility(View.GONE)
        }
    }

    /**
     * Allergy items get a simpler popup fed only with title and grade. All other items get the
     * full popup with type, ordering, top grade, value and both favorite flags.
     */
    private fun showIndexPopup(
        isAllergyIndex : Boolean,
        title: String,
        gradeId : Int,
        indexIndexType: Int,
        ascending: Boolean,
        indexId: String,
        maxGradeId: Int,
        value: Float,
        isFavorite : Boolean,
        listener: OnFavoritesListener?,
        view: View,
    ) {
        // A new dialog is built on every tap, so no popup state carries over between clicks.
        val indexPopupDialog = IndexPopupDialog(context)
        if (!isAllergyIndex) {
            // Checks whether this index id is stored among the saved favorites, which is separate
            // from the isFavorite flag the caller passed in.
            val isFavoritesIndex = WeatherSettingDatabase.getInstance(context).getIndicesIndexFavorites().any { it.indexId == indexId }
            indexPopupDialog.showPopupView(indexIndexType, ascending, indexId, title, maxGradeId, value, isFavorite, isFavoritesIndex)
        } else {
            // For allergy items gradeId is the value captured at bind time; in the multi-child
            // layout that is the last child's grade.
            indexPopupDialog.showPopupAllergyView(title, gradeId)
        }
        // Attached before show so the dialog can report favorite changes back to the caller.
        if(listener!=null){
            indexPopupDialog.setOnFavoritesListener(listener)
        }
        indexPopupDialog.show()
    }
}
