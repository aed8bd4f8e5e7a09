/*
 * Wraps a no-argument callback as a function object whose invoke just calls it.
 */
package com.valdavia.weatherlibrary.weatherindex.ui

class CardClickAction(
    val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
