/*
 * Supplies the 12-hour wheel, showing hours 1 to 12 at positions 0 to 11, so each position is one
 * less than the hour it shows.
 */
package com.valdavia.weatherlibrary.view

class TwelveHourAdapter: WheelPickerAdapter() {
    override fun getValue(position: Int): String = when (position) {
        0 -> "1"
        1 -> "2"
        2 -> "3"
        3 -> "4"
        4 -> "5"
        5 -> "6"
        6 -> "7"
        7 -> "8"
        8 -> "9"
        9 -> "10"
        10 -> "11"
        11 -> "12"
        else -> ""
    }

    /**
     * Both "1" and any unknown text map to position 0.
     */
    override fun getPosition(value: String): Int = when (value) {
        "2" -> 1
        "3" -> 2
        "4" -> 3
        "5" -> 4
        "6" -> 5
        "7" -> 6
        "8" -> 7
        "9" -> 8
        "10" -> 9
        "11" -> 10
        "12" -> 11
        else -> 0
    }

    override fun getTextWithMaximumLength(): String = "12"

}
