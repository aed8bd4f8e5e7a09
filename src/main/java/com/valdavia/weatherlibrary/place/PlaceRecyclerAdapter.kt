/*
 * Shows one list, items, whose adapter positions depend on the mode: with a RecyclerView, in list
 * mode and with no saved current place, position 0 is the find-current-location row and items
 * start at 1; an empty search shows one notice row. Each setter replaces items and redraws
 * everything, while PlaceRepository supplies the saved places and stores every insert and new
 * order. Taps reach itemClickListener and deletes reach itemDeleteListener with an index.
 */
package com.valdavia.weatherlibrary.place

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.lantatix.fineadscreensdk.databinding.PlaceRowBinding
import com.valdavia.weatherlibrary.util.PlaceRepository

/**
 * The list of the place screens: the saved places (list mode) or the places a search found
 * (search mode). Given the screen's RecyclerView it manages the saved places: a picked search
 * result is saved, saved places can be reordered and deleted, and a "find current location" row
 * leads the list while no current place is saved. Without it, it only offers search results.
 */
class PlaceRecyclerAdapter @JvmOverloads constructor(
    val context: Context,
    val searchEdit: EditText,
    val recyclerView: RecyclerView? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_PLACE = 0
        private const val TYPE_CURRENT = 1
        private const val TYPE_EMPTY = 2
    }

    /**
     * True while showing search results; it turns off deleting, selection, the current-location
     * row and dragging.
     */
    var mIsSearchMode = false

    private val repository = PlaceRepository.getInstance(context)
    private val items = ArrayList<PlaceData>()
    private var isEmptyResult = false
    private var selectedKey: String? = null
    private var itemClickListener: ((Int) -> Unit)? = null
    private var itemDeleteListener: ((Int) -> Unit)? = null

    /** The saved place picked in the list (the widget's place), or null. */
    val selectedData: PlaceData?
        get() = if (mIsSearchMode) null else items.firstOrNull { it.key == selectedKey }

    init {
        recyclerView?.layoutManager = LinearLayoutManager(context)
    }

    fun setOnItemClickListener(listener: (Int) -> Unit) {
        itemClickListener = listener
    }

    fun setOnItemDeleteListener(listener: (Int) -> Unit) {
        itemDeleteListener = listener
    }

    fun getItem(position: Int): PlaceData? = items.getOrNull(position)

    /** Shows the saved places; selectedPlaceKey marks one of them as picked. */
    @JvmOverloads
    fun setRecyclerData(selectedPlaceKey: String? = null) {
        mIsSearchMode = false
        isEmptyResult = false
        items.clear()
        // The saved places are re-read from the repository on each call, so its changes appear
        // here.
        items.addAll(repository.userPlaceData)
        // A null key keeps the previous selection instead of clearing it.
        if (selectedPlaceKey != null) {
            selectedKey = selectedPlaceKey
        }
        notifyDataSetChanged()
    }

    fun setSearchListData(list: ArrayList<PlaceData>?) {
        mIsSearchMode = true
        isEmptyResult = false
        items.clear()
        // A null list gives zero rows, unlike setSearchListEmpty, which shows the single
        // nothing-found row.
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /** A search that found nothing: one row saying so. */
    fun setSearchListEmpty() {
        mIsSearchMode = true
        isEmptyResult = true
        items.clear()
        notifyDataSetChanged()
    }

    /** Moves a saved place within the list and stores the new order. */
    fun moveItem(from: Int, to: Int): Boolean {
        // Positions count the current-location row when it is shown; with it, dragging from
        // position 3 to 1 moves items[2] to items[0].
        val offset = leadingRows()
        val f = from - offset
        val t = to - offset
        // Positions outside items, such as the leading row, refuse the move, so onMove reports
        // none.
        if (mIsSearchMode || f !in items.indices || t !in items.indices) {
            return false
        }
        // t indexes the shortened list, which gives the right result in both directions, e.g.
        // [A,B,C] from 0 to 2 gives [B,C,A] and from 2 to 0 gives [C,A,B].
        items.add(t, items.removeAt(f))
        notifyItemMoved(from, to)
        // The whole key order is stored on every drag step, not once at the drop.
        repository.updatePlaceOrder(items.map { it.key })
        return true
    }

    fun isPlaceRow(adapterPosition: Int): Boolean = getItemViewType(adapterPosition) == TYPE_PLACE

    private fun hasCurrentRow(): Boolean =
        recyclerView != null && !mIsSearchMode && !repository.isExistCurPlaces()

    private fun leadingRows(): Int = if (hasCurrentRow()) 1 else 0

    override fun getItemCount(): Int = when {
        mIsSearchMode && isEmptyResult -> 1
        else -> items.size + leadingRows()
    }

    override fun getItemViewType(position: Int): Int = when {
        mIsSearchMode && isEmptyResult -> TYPE_EMPTY
        hasCurrentRow() && position == 0 -> TYPE_CURRENT
        else -> TYPE_PLACE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = PlaceRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return object : RecyclerView.ViewHolder(binding.root) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders are plain ViewHolders, so the binding is recovered from itemView; optional views
        // are reset first because a recycled row may have shown another type.
        val row = PlaceRowBinding.bind(holder.itemView)
        row.tvPlaceHome.visibility = View.GONE
        row.ivPlaceDelete.visibility = View.GONE
        row.tvPlaceAddress.visibility = View.GONE
        row.root.isSelected = false
        when (getItemViewType(position)) {
            TYPE_EMPTY -> {
                row.tvPlaceName.setText(R.string.weatherlib_place_empty)
                row.root.setOnClickListener(null)
            }
            TYPE_CURRENT -> {
                row.tvPlaceName.setText(R.string.weatherlib_place_current_find)
                row.root.setOnClickListener { onCurrentLocationClick() }
            }
            else -> bindPlace(row, position - leadingRows())
        }
    }

    private fun bindPlace(row: PlaceRowBinding, index: Int) {
        val place = items[index]
        val isCurrent = place.key == PlaceRepository.CUR_PLACE_KEY
        // In the saved list the current place shows the fixed current-location label; in search
        // the place name is shown when present; otherwise the address is shown.
        row.tvPlaceName.text = when {
            isCurrent && !mIsSearchMode -> context.getString(R.string.weatherlib_place_current)
            !place.placeName.isNullOrEmpty() && mIsSearchMode -> place.placeName
            else -> place.address
        }
        // The second line is hidden when it matches the first, so a result whose name equals its
        // full address shows one line.
        val second = if (isCurrent && !mIsSearchMode) place.address else place.fullAddress
        showText(row.tvPlaceAddress, if (second != row.tvPlaceName.text.toString()) second else "")
        if (!mIsSearchMode) {
            row.tvPlaceHome.visibility = if (place.isHome) View.VISIBLE else View.GONE
            row.root.isSelected = place.key == selectedKey
            // Delete is offered only on the managing list, and never on the current place.
            if (recyclerView != null && !isCurrent) {
                row.ivPlaceDelete.visibility = View.VISIBLE
                // The index is looked up by identity at tap time, so it stays right after
                // reordering; it is -1 if the place is gone.
                row.ivPlaceDelete.setOnClickListener { itemDeleteListener?.invoke(items.indexOfFirst { it === place }) }
            }
        }
        row.root.setOnClickListener { onPlaceClick(items.indexOfFirst { it === place }) }
    }

    private fun showText(view: TextView, text: String?) {
        view.text = text
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    private fun onPlaceClick(index: Int) {
        val place = items.getOrNull(index) ?: return
        if (mIsSearchMode && recyclerView != null) {
            // A picked search result is saved; the screen hears its position among the saved places.
            repository.insertUserPlaceData(place)
            val position = repository.getPlacePosition(place.key)
            searchEdit.setText("")
            setRecyclerData()
            itemClickListener?.invoke(position)
        } else {
            if (!mIsSearchMode) {
                selectedKey = place.key
                notifyDataSetChanged()
            }
            itemClickListener?.invoke(index)
        }
    }

    private fun onCurrentLocationClick() {
        // Either of the two place screens can host this adapter; any other context ignores the
        // tap.
        when (context) {
            is PlaceSearchActivity -> context.setCurLocationData()
            is com.valdavia.weatherlibrary.activity.PlaceSearchActivity -> context.setCurLocationData()
        }
    }
}
