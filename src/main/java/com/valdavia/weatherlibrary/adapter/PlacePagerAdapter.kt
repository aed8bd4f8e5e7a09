package com.valdavia.weatherlibrary.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lantatix.fineadscreensdk.R
import com.valdavia.weatherlibrary.data.AirQualityStation
import com.valdavia.weatherlibrary.place.OnPlaceModifyListener

/**
 * The pages of the collapsed dust-map sheet, one place each. The places are copied, since the
 * sheet refills its own list when it expands.
 */
class PlacePagerAdapter(val context: Context, list: ArrayList<AirQualityStation>) :
    RecyclerView.Adapter<SheetPlaceViewHolder>() {

    private val items = ArrayList(list)
    private var modifyListener: OnPlaceModifyListener? = null

    fun setOnPlaceModifyListener(listener: OnPlaceModifyListener?) {
        modifyListener = listener
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SheetPlaceViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.weatherlib_map_sheet_place, parent, false)
        // ViewPager2 pages must fill the pager.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return SheetPlaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: SheetPlaceViewHolder, position: Int) {
        holder.bind(items[position], modifyListener)
    }
}
