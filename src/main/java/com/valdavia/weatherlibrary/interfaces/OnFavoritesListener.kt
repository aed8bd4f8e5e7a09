package com.valdavia.weatherlibrary.interfaces

import android.view.View

/**
 * A favourite toggle of an index was tapped; view is the toggle, id the index id.
 */
interface OnFavoritesListener {
    fun onAdd(view: View, id: String)
    fun onRemove(view: View, id: String)
}
