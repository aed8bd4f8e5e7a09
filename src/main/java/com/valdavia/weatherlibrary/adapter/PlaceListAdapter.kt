/*
 * Keeps its own copy of the station list, which setListData replaces as a whole. Each row is bound
 * through SheetPlaceViewHolder with the modify listener held at bind time. The item-click listener
 * is read only when a tap happens, so setting it takes effect at once. A new modify listener
 * reaches a row only when that row is bound again.
 */
package com.valdavia.weatherlibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.interfaces.OnListViewItemClickListener
import com.valdavia.weatherlibrary.place.OnPlaceModifyListener

/**
 * The list of the expanded dust-map sheet: one row per place; a row click is reported with its
 * position.
 */
class PlaceListAdapter(val context: Context) : RecyclerView.Adapter<SheetPlaceViewHolder>() {

    private val items = ArrayList<AirQualityStation>()
    private var modifyListener: OnPlaceModifyListener? = null
    private var itemClickListener: OnListViewItemClickListener? = null

    fun setOnPlaceModifyListener(listener: OnPlaceModifyListener?) {
        modifyListener = listener
    }

    fun setOnListViewItemClickListener(listener: OnListViewItemClickListener?) {
        itemClickListener = listener
    }

    fun setListData(list: ArrayList<AirQualityStation>) {
        // The caller's list is copied, so later changes to it do not show until setListData is
        // called again.
        items.clear()
        items.addAll(list)
        // Every row is rebound at once, with no per-item change animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetPlaceViewHolder =
        SheetPlaceViewHolder(LayoutInflater.from(context).inflate(R.layout.weatherlib_map_sheet_place, parent, false))

    override fun onBindViewHolder(holder: SheetPlaceViewHolder, position: Int) {
        holder.bind(items[position], modifyListener)
        // The position is read when the tap happens, not captured at bind, so it stays right after
        // rows move. It is RecyclerView.NO_POSITION while the row is being removed.
        holder.itemView.setOnClickListener { itemClickListener?.onClick(holder.bindingAdapterPosition) }
    }
}
