/*
 * Wraps a Kotlin lambda as a LiveData Observer that forwards each value unchanged.
 */
package com.valdavia.weatherlibrary.util

import androidx.lifecycle.Observer

class ObserverFunctionAdapter<T>(private val function: (T) -> Unit): Observer<T> {
    override fun onChanged(t: T) {
        function(t)
    }

}
