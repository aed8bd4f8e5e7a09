package com.valdavia.weatherlibrary.view

/**
 * Values of a WheelPicker by position. getPosition maps a value back to its position and
 * getTextWithMaximumLength gives the widest text, which sizes the wheel.
 */
abstract class WheelPickerAdapter {
    abstract fun getValue(position: Int): String
    abstract fun getPosition(value: String): Int
    abstract fun getTextWithMaximumLength(): String
}
