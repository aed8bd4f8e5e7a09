package com.lantatix.fineadscreensdk.screen.view.data

/**
 * A flat (long) shadow: its colour, its length (dx), its angle (dy) and its distance (radius).
 */
data class FlatShadow(var color: Int, var dx: Float, var dy: Float, var radius: Float)
