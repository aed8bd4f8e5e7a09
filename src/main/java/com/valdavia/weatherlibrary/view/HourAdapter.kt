/*
 * Supplies the 24-hour wheel: positions 0 to 23 shown zero-padded, e.g. 7 as "07".
 */
package com.valdavia.weatherlibrary.view

class HourAdapter: WheelPickerAdapter() {
    override fun getValue(position: Int): String = when (position) {
        in 0 until 24 -> String.format("%02d", position)
        else -> ""
    }

    override fun getTextWithMaximumLength(): String = "24"
    /**
     * Parses "07" back to 7; non-numeric text throws NumberFormatException.
     */
    override fun getPosition(value: String): Int = value.toInt()

}
