/*
 * Bundles one UV entry for display: a date, grade text with its color int and drawable id, and a
 * click callback.
 */
package com.valdavia.weatherlibrary.data

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class UvUi(
    val date: String,
    val grade: String,
    @ColorInt val gradeColor: Int,
    @DrawableRes val iconRes: Int,
    val contentClick: () -> Unit,
)
