/*
 * Builds a titled block of weather index rows from a list of IndexItem: the constructor fills each
 * item's title, icon and index string type from its id, optionally sorts the list, then adds one
 * IndicesItemView per item whose title is not blank. Each row is tagged with its item id, and the
 * edit-mode methods later walk the rows and match on that tag to show favorite toggles, mark
 * selections and send taps to favoritesListener. startEditMode, endEditMode and checkedFavorites
 * read binding, which is only assigned when the constructor received a non-empty list; on an empty
 * list they throw UninitializedPropertyAccessException. The constructor listener goes to each row,
 * while favoritesListener is set separately through setOnFavoritesAddListener.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.IndicesItemBinding
import com.lantatix.fineadscreensdk.databinding.ViewIndicesBinding
import com.lantatix.util.GraphicsUtil
import com.lantatix.util.LogUtil
import com.valdavia.weatherlibrary.activity.WeatherIndicesActivity
import com.valdavia.weatherlibrary.data.IndicesFavorite
import com.valdavia.weatherlibrary.data.IndexItem
import com.valdavia.weatherlibrary.interfaces.OnFavoritesListener
import java.util.Collections
import java.util.Comparator

/**
 * The constructor changes its inputs: it mutates each IndexItem in listData and, for sortType 1, 2
 * or 3, reorders the caller's list in place. sortType 1 sorts by title, 2 by goodIndex ascending,
 * 3 by goodIndex descending; any other value keeps the given order.
 */
class WeatherIndicesView(
    context: Context,
    title: String?,
    listData: ArrayList<IndexItem>,
    placeKey: String?,
    sortType: Int,
    listener: OnFavoritesListener?
) : FrameLayout(context) {
    /**
     * Only the favorite-icon click handlers installed by startEditMode read this; the
     * constructor's listener argument is not stored here, so it stays null until
     * setOnFavoritesAddListener or a direct assignment.
     */
    var favoritesListener: OnFavoritesListener? = null
    /**
     * Assigned only inside the non-empty branch of init, so it stays uninitialized for an empty
     * list.
     */
    private lateinit var binding: ViewIndicesBinding

    init {
        // With an empty list nothing is inflated or added, and the view stays an empty
        // FrameLayout.
        if (listData.size > 0) {
            // Inflated without a parent; the root is attached to this FrameLayout only at the end
            // of init, after all rows are built.
            binding = ViewIndicesBinding.inflate(LayoutInflater.from(context))

            // Both a null and an empty title hide the title text and the more button together.
            if (TextUtils.isEmpty(title)) {
                binding.tvViewIndicesTitle.visibility = GONE
                binding.tvMoreBtn.visibility = GONE
            } else {
                binding.tvViewIndicesTitle.text = title
                // The more button is made visible only when the title equals this one string
                // resource; for any other title it keeps whatever visibility the layout gives it.
                if (title == context.getString(R.string.weatherlib_detail_indices_title1)) {
                    binding.tvMoreBtn.visibility = VISIBLE
                    // The tap opens WeatherIndicesActivity for the same placeKey this view was
                    // built with.
                    binding.tvMoreBtn.setOnClickListener { v: View? ->
                        WeatherIndicesActivity.startActivity(
                            context, placeKey
                        )
                    }
                }
            }

            // Any exception that escapes this block, such as a null list element hit by the !!
            // below, hides the whole view instead of showing a partial list.
            try {
                // Assign title, icon and index string type by index id; unknown ids are cleared
                for (indexItem in listData) {
                    // Items with an empty id skip the mapping entirely and keep whatever title,
                    // icon and type they already had, so they are shown only if their existing
                    // title is not blank.
                    val firstId = indexItem!!.id
                    if (firstId.isNotEmpty()) {
                        // Each known id fixes three fields; for example "airPollutionIndex" gets
                        // indexStringType 5 and "foodPoisoningIndex" gets 6, while the hyphen-free
                        // "weatherlib_life_*" activity ids mostly get 0. The value is passed on
                        // through the item to IndicesItemView.
                        when (firstId) {
                            "brainWhoIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_health_item_text4)
                                indexItem.imageResId = R.drawable.weatherlib_life_brain
                                indexItem.indexStringType = 4
                            }

                            "flowerWhoIndexs" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_health_item_text5)
                                indexItem.imageResId = R.drawable.weatherlib_life_flower
                                indexItem.indexStringType = 4
                            }

                            "asthmaWhoIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_health_item_text3)
                                indexItem.imageResId = R.drawable.weatherlib_life_lungs
                                indexItem.indexStringType = 4
                            }

                            "skinWhoIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_health_item_text2)
                                indexItem.imageResId = R.drawable.weatherlib_life_skin
                                indexItem.indexStringType = 4
                            }

                            "inflWhoIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_health_item_text1)
                                indexItem.imageResId = R.drawable.weatherlib_life_flu
                                indexItem.indexStringType = 4
                            }

                            "airPollutionIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_life_item_text1)
                                indexItem.imageResId = R.drawable.weatherlib_life_air
                                indexItem.indexStringType = 5
                            }

                            "foodPoisoningIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_life_item_text2)
                                indexItem.imageResId = R.drawable.weatherlib_life_food
                                indexItem.indexStringType = 6
                            }

                            "frozenIndex" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_indices_life_item_text3)
                                indexItem.imageResId = R.drawable.weatherlib_life_freezing
                                indexItem.indexStringType = 4
                            }

                            "weatherlib_life_headake" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_migraine)
                                indexItem.imageResId = R.drawable.weatherlib_life_headake
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_noise" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_sinus_headache)
                                indexItem.imageResId = R.drawable.weatherlib_life_noise
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_arthritis" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_arthritis)
                                indexItem.imageResId = R.drawable.weatherlib_life_arthritis
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_dog" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_dog_walking)
                                indexItem.imageResId = R.drawable.weatherlib_life_dog
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_airplane" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_travel)
                                indexItem.imageResId = R.drawable.weatherlib_life_airplane
                                indexItem.indexStringType = 1
                            }

                            "weatherlib_life_grass" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_lawn_mowing)
                                indexItem.imageResId = R.drawable.weatherlib_life_grass
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_hiking" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_hiking)
                                indexItem.imageResId = R.drawable.weatherlib_life_hiking
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_car" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_driving_trip)
                                indexItem.imageResId = R.drawable.weatherlib_life_car
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_asthma" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_asthma)
                                indexItem.imageResId = R.drawable.weatherlib_life_asthma
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_tennis" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_tennis)
                                indexItem.imageResId = R.drawable.weatherlib_life_tennis
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_skate" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_skate)
                                indexItem.imageResId = R.drawable.weatherlib_life_skate
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_mosquito" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_mosquito)
                                indexItem.imageResId = R.drawable.weatherlib_life_mosquito
                                indexItem.indexStringType = 2
                            }

                            "weatherlib_life_water" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_thirst)
                                indexItem.imageResId = R.drawable.weatherlib_life_water
                                indexItem.indexStringType = 2
                            }

                            "weatherlib_life_ski" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_ski)
                                indexItem.imageResId = R.drawable.weatherlib_life_ski
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_beach" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_beach)
                                indexItem.imageResId = R.drawable.weatherlib_life_beach
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_flu" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_flu)
                                indexItem.imageResId = R.drawable.weatherlib_life_flu
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_cold" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_cold)
                                // "weatherlib_life_cold" uses the same flu icon as
                                // "weatherlib_life_flu"; only the title differs.
                                indexItem.imageResId = R.drawable.weatherlib_life_flu
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_golf" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_golf)
                                indexItem.imageResId = R.drawable.weatherlib_life_golf
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_running" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_running)
                                indexItem.imageResId = R.drawable.weatherlib_life_running
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_fishing" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_fishing)
                                indexItem.imageResId = R.drawable.weatherlib_life_fishing
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_heart" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_heart_health)
                                indexItem.imageResId = R.drawable.weatherlib_life_heart
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_schoolbus" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_school_bus)
                                indexItem.imageResId = R.drawable.weatherlib_life_schoolbus
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_lungs" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_lungs)
                                indexItem.imageResId = R.drawable.weatherlib_life_lungs
                                indexItem.indexStringType = 3
                            }

                            "weatherlib_life_ship" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_ship)
                                indexItem.imageResId = R.drawable.weatherlib_life_ship
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_bbq" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_bbq)
                                indexItem.imageResId = R.drawable.weatherlib_life_bbq
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_star" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_star)
                                indexItem.imageResId = R.drawable.weatherlib_life_star
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_bike" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_indices_global_bike)
                                indexItem.imageResId = R.drawable.weatherlib_life_bike
                                indexItem.indexStringType = 0
                            }

                            "weatherlib_life_allergy_mugwort" -> {
                                indexItem.title =
                                    context.getString(R.string.weatherlib_detail_allergy_mugwort)
                                indexItem.imageResId =
                                    com.lantatix.fineadscreensdk.R.drawable.weatherlib_life_allergy_mugwort
                                indexItem.indexStringType = 3
                                // isAllergyIndex is set to true only in the five allergy branches;
                                // every other branch, including else, leaves its current value
                                // untouched.
                                indexItem.isAllergyIndex = true
                            }

                            "weatherlib_life_allergy_dust" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_allergy_dust)
                                indexItem.imageResId = R.drawable.weatherlib_life_allergy_dust
                                indexItem.indexStringType = 3
                                indexItem.isAllergyIndex = true
                            }

                            "weatherlib_life_allergy_virus" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_allergy_virus)
                                indexItem.imageResId = R.drawable.weatherlib_life_allergy_virus
                                indexItem.indexStringType = 3
                                indexItem.isAllergyIndex = true
                            }

                            "weatherlib_life_allergy_tree" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_allergy_tree)
                                indexItem.imageResId = R.drawable.weatherlib_life_allergy_tree
                                indexItem.indexStringType = 3
                                indexItem.isAllergyIndex = true
                            }

                            "weatherlib_life_allergy_grass" -> {
                                indexItem.title = context.getString(R.string.weatherlib_detail_allergy_grass)
                                indexItem.imageResId = R.drawable.weatherlib_life_allergy_grass
                                indexItem.indexStringType = 3
                                indexItem.isAllergyIndex = true
                            }

                            else -> {
                                // The empty title makes the row loop below skip this item, so
                                // unknown ids never produce a row.
                                indexItem.title = ""
                                indexItem.imageResId = 0
                                indexItem.indexStringType = -1
                            }
                        }
                    }
                }

                // Stays false when sortType is not 1, 2 or 3; each row receives this flag through
                // setIndexData.
                var upSort = false
                when (sortType) {
                    1 -> {
                        // Collections.sort is stable, so items that compare equal, including pairs
                        // where the comparator caught an exception and returned 0, keep their
                        // relative order.
                        Collections.sort(listData, TitleComparator())
                        upSort = true
                    }

                    2 -> {
                        // Ascending by goodIndex: items with goodIndex 3, 1, 2 end up as 1, 2, 3;
                        // the reverse comparator below would give 3, 2, 1.
                        Collections.sort(listData, GoodIndexComparator())
                        upSort = true
                    }

                    3 -> {
                        Collections.sort(listData, ReverseGoodIndexComparator())
                        upSort = true
                    }
                }

                // Clears the layout's own children so only rows built from this list remain.
                binding.llViewIndicesBody.removeAllViews()
                for (indexItem in listData) {
                    // This inner try isolates each row, so one failing item is logged and skipped
                    // while the rest still appear.
                    try {
                        // A null title makes the !! throw, which the inner catch logs, so null
                        // titles are skipped the same way blank ones are.
                        if (indexItem!!.title!!.isBlank()) continue

                        val key = indexItem.id

                        val indicesItemView = IndicesItemView(context)
                        indicesItemView.setIndexData(indexItem, upSort, listener)
                        // The id becomes the row tag; startEditMode and checkedFavorites find rows
                        // by comparing against it.
                        indicesItemView.tag = key
                        binding.llViewIndicesBody.addView(indicesItemView)
                    } catch (e: Exception) {
                        LogUtil.printStackTrace(e)
                    }
                }

                // Applied once to the whole filled tree before it is attached, so every row built
                // above is covered.
                GraphicsUtil.setTypepace(binding.root)
                addView(binding.root)
            } catch (e: Exception) {
                this.visibility = GONE
                LogUtil.printStackTrace(e)
            }
        }
    }

    /**
     * Sets the listener that receives onAdd and onRemove from the favorite icons shown in edit
     * mode.
     */
    fun setOnFavoritesAddListener(listener: OnFavoritesListener) {
        this.favoritesListener = listener
    }

    /**
     * For every row: hides the icon group, shows the favorite toggle unselected, then selects it
     * if the row id is in favoritesData. The move button is made visible only for favorite rows
     * when isDonate is true; other rows keep its current visibility, and endEditMode hides it
     * again.
     */
    fun startEditMode(favoritesData: ArrayList<IndicesFavorite>, isDonate: Boolean) {
        // children is copied into a list, so the loop works on a snapshot of the rows present at
        // call time.
        val favoritesViews: List<View> = binding.llViewIndicesBody.children.toList()
        for (view in favoritesViews) {
            if (view is IndicesItemView) {
                val indicesItemView: IndicesItemView = view
                val itemBinding: IndicesItemBinding = indicesItemView.itemBinding
                // Captured as a String for the click handler, which passes it to the listener as
                // the index key.
                val key = indicesItemView.tag.toString()

                itemBinding.groupIcon.visibility = GONE
                itemBinding.ivIndicesFavorites.visibility = VISIBLE
                itemBinding.ivIndicesFavorites.isSelected = false

                for (favorites in favoritesData) {
                    // The tag and indexId are compared with equals; a null entry in favoritesData
                    // throws from the !! and, with no catch here, ends the call.
                    if (indicesItemView.tag != favorites!!.indexId) continue

                    itemBinding.ivIndicesFavorites.isSelected = true

                    if (isDonate) {
                        itemBinding.ivIndicesMoveBtn.visibility = VISIBLE
                    }
                    // Stops at the first match, so duplicate favorites for one id have no extra
                    // effect.
                    break
                }

                // The handler reads the icon's current selected state: selected sends onRemove,
                // unselected sends onAdd. It does not flip the state itself, so the selection
                // changes only when checkedFavorites is called; with no listener set a tap does
                // nothing.
                itemBinding.ivIndicesFavorites.setOnClickListener { vie: View? ->
                    if (vie!!.isSelected) {
                        if (favoritesListener != null) favoritesListener!!.onRemove(
                            vie,
                            key
                        )
                    } else {
                        if (favoritesListener != null) favoritesListener!!.onAdd(
                            vie,
                            key
                        )
                    }
                }
                // Makes the row root non-clickable while editing, so taps are meant for the
                // favorite icon; endEditMode sets it back to clickable.
                itemBinding.root.isClickable = false
            }
        }
    }

    /**
     * Reverses startEditMode on every row: the icon group returns, the move and favorite buttons
     * hide and the row root becomes clickable again. The favorite click listeners and selection
     * states set in startEditMode are left as they are.
     */
    fun endEditMode() {
        val favoritesViews: List<View> = binding.llViewIndicesBody.children.toList()
        for (view in favoritesViews) {
            if (view is IndicesItemView) {
                val itemBinding: IndicesItemBinding = view.itemBinding

                itemBinding.groupIcon.visibility = VISIBLE
                itemBinding.ivIndicesMoveBtn.visibility = GONE
                itemBinding.ivIndicesFavorites.visibility = GONE
                itemBinding.root.isClickable = true
            }
        }
    }

    /**
     * Updates the favorite toggle of the first row whose tag equals id, usually after a listener
     * callback has accepted the change; if no row matches, nothing changes.
     */
    fun checkedFavorites(id: String, isChecked: Boolean) {
        val favoritesViews: List<View> = binding.llViewIndicesBody.children.toList()

        for (i in favoritesViews.indices) {
            val view = favoritesViews[i]
            if (view is IndicesItemView) {
                val indicesItemView: IndicesItemView = view
                if (indicesItemView.tag == id) {
                    indicesItemView.itemBinding.ivIndicesFavorites.isSelected = isChecked
                    break
                }
            }
        }
    }

    /**
     * Orders by goodIndex ascending. If either item is null, the !! throws, the exception is
     * logged and the pair is treated as equal.
     */
    inner class GoodIndexComparator : Comparator<IndexItem?> {
        override fun compare(indexItem: IndexItem?, t1: IndexItem?): Int {
            try {
                return indexItem!!.goodIndex.compareTo(t1!!.goodIndex)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            return 0
        }
    }

    /**
     * Same as GoodIndexComparator with the operands swapped, which gives descending goodIndex;
     * null items likewise compare as equal after logging.
     */
    inner class ReverseGoodIndexComparator : Comparator<IndexItem?> {
        override fun compare(indexItem: IndexItem?, t1: IndexItem?): Int {
            try {
                return t1!!.goodIndex.compareTo(indexItem!!.goodIndex)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            return 0
        }
    }

    /**
     * Compares the titles assigned during the id mapping, so it orders by localized display text
     * using case-sensitive String.compareTo. Unknown ids have "" and sort first before the row
     * loop drops them; a null item or title is logged and treated as equal.
     */
    inner class TitleComparator : Comparator<IndexItem?> {
        override fun compare(indexItem: IndexItem?, t1: IndexItem?): Int {
            try {
                return indexItem!!.title!!.compareTo(t1!!.title!!)
            } catch (e: Exception) {
                LogUtil.printStackTrace(e)
            }

            return 0
        }
    }
}
