package com.valdavia.weatherlibrary.interfaces

/**
 * A row of a list was clicked; position is its index in the list.
 */
interface OnListViewItemClickListener {
    fun onClick(position: Int)
}
