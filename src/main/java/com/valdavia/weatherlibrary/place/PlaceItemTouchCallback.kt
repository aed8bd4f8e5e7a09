/*
 * Decides for each row whether a drag may start, and hands each accepted step to the adapter's
 * moveItem, which reorders and stores the list.
 */
package com.valdavia.weatherlibrary.place

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Reorders the saved places by long-press drag; a move marks the place screen's order as changed.
 */
class PlaceItemTouchCallback(private val adapter: PlaceRecyclerAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val position = viewHolder.bindingAdapterPosition
        // Search mode, an unbound holder, and the current-location or nothing-found rows all get
        // 0, which turns off both dragging and swiping for that row.
        if (adapter.mIsSearchMode || position == RecyclerView.NO_POSITION || !adapter.isPlaceRow(position)) {
            return 0
        }
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        if (!adapter.isPlaceRow(target.bindingAdapterPosition)) {
            return false
        }
        val moved = adapter.moveItem(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        if (moved) {
            (adapter.context as? PlaceSearchActivity)?.let {
                it.isModifiedPlace = true
                it.isModifiedOrder = true
            }
        }
        return moved
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = true
}
