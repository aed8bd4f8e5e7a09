package com.valdavia.weatherlibrary.util

/**
 * A date range ("yyyy. MM. dd" start and end) with the note of where it came from.
 */
class ValidDate(var startDate: String, var endDate: String, var cause: String)
