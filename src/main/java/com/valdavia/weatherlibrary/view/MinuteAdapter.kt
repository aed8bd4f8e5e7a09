/*
 * Maps wheel positions 0..59 to two-digit minute text and back. Any other position gives an empty
 * string.
 */
package com.valdavia.weatherlibrary.view

/**
 * Zero-padded minutes "00".."59"; getPosition parses the number back.
 */
class MinuteAdapter : WheelPickerAdapter() {
    override fun getValue(position: Int): String = when (position) {
        in 0 until 60 -> String.format("%02d", position)
        else -> ""
    }

    override fun getPosition(value: String): Int = value.toInt()

    override fun getTextWithMaximumLength(): String = "00"
}
