/*
 * Holds a single AccelerateDecelerateInterpolator, built when the companion is first loaded; every
 * getDefaultInterpolator call returns that same object.
 */
package com.valdavia.weatherlibrary.util

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Interpolator

/**
 * One interpolator shared by the weather views' animations.
 */
class InterpolatorProvider private constructor() {

    private val defaultInterpolator: Interpolator = AccelerateDecelerateInterpolator()

    fun getDefaultInterpolator(): Interpolator = defaultInterpolator

    companion object {
        private val instance = InterpolatorProvider()

        @JvmStatic
        fun getInstance(): InterpolatorProvider = instance
    }
}
