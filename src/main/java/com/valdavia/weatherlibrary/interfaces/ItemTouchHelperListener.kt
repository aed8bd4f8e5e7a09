package com.valdavia.weatherlibrary.interfaces

/**
 * An adapter whose rows can be dragged to a new position.
 */
interface ItemTouchHelperListener {
    fun onItemMove(fromPosition: Int, toPosition: Int)
}
