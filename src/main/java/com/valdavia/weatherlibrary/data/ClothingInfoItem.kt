/*
 * Immutable row of clothing advice (color, temperature label, clothes text, three icon ints); only
 * isCurTempRange can change after construction.
 */
package com.valdavia.weatherlibrary.data

data class ClothingInfoItem(
    val color: Int,
    val temp: String,
    val clothes: String,
    val icon1: Int,
    val icon2: Int,
    val icon3: Int,
    var isCurTempRange: Boolean = false
) {
    override fun toString(): String {
        return "ClothingInfoItem(color=$color, temp=$temp, clothes=$clothes, icon1=$icon1, icon2=$icon2, icon3=$icon3, isCurTempRange=$isCurTempRange)"
    }
}
