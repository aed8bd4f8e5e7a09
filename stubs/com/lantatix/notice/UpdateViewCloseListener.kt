// Stand-in for the maker's notice library (com.lantatix.notice), which is not served: the listener
// of the notice and update popups.
package com.lantatix.notice

/**
 * Told when the user takes the update of an update popup, or closes a popup without it.
 */
interface UpdateViewCloseListener {
    fun doUpdate()

    fun onClose()
}
