/*
 * Tracks soft-keyboard visibility for an activity and shows or hides the input method on request.
 * Each addKeyboardToggleListener call hangs one Watcher on the content view's tree and keeps it in
 * a shared list. removeAllKeyboardToggleListeners detaches every kept watcher and empties that
 * list. Until it runs, the watchers keep calling back on each layout. A watcher reports only
 * changes in state, not every layout pass.
 */
package com.valdavia.weatherlibrary.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager

/**
 * Soft keyboard helpers. A toggle listener watches the activity's content view and reports when
 * the visible part of the window shrinks (keyboard shown) or grows back (keyboard hidden).
 */
object KeyboardUtils {

    interface SoftKeyboardToggleListener {
        fun onToggleSoftKeyboard(isVisible: Boolean)
    }

    /** Part of the root height the window must lose before the keyboard counts as shown. */
    private const val KEYBOARD_RATIO = 0.15f

    private class Watcher(val root: View, val listener: SoftKeyboardToggleListener) :
        ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * Null until the first layout, so the first pass always reports, whichever state it finds.
         */
        private var lastVisible: Boolean? = null

        override fun onGlobalLayout() {
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val height = root.rootView.height
            // Example: a root 2000 px tall with a visible frame 1200 px tall has lost 800 px. That
            // is more than 300 px (15 %), so the keyboard counts as shown. A zero height (not laid
            // out yet) counts as hidden.
            val isVisible = height > 0 && (height - rect.height()) > height * KEYBOARD_RATIO
            if (lastVisible != isVisible) {
                lastVisible = isVisible
                listener.onToggleSoftKeyboard(isVisible)
            }
        }
    }

    private val watchers = ArrayList<Watcher>()

    fun addKeyboardToggleListener(activity: Activity, listener: SoftKeyboardToggleListener) {
        val root = activity.findViewById<View>(android.R.id.content) ?: return
        val watcher = Watcher(root, listener)
        root.viewTreeObserver.addOnGlobalLayoutListener(watcher)
        watchers.add(watcher)
    }

    fun removeAllKeyboardToggleListeners() {
        for (watcher in watchers) {
            watcher.root.viewTreeObserver.removeOnGlobalLayoutListener(watcher)
        }
        watchers.clear()
    }

    fun showKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        view.requestFocus()
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun forceCloseKeyboard(context: Context, view: View?) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager ?: return
        // With no view or a detached one, it uses the activity's decor view token. With neither
        // token it returns without hiding anything.
        val token = view?.windowToken ?: (context as? Activity)?.window?.decorView?.windowToken ?: return
        imm.hideSoftInputFromWindow(token, 0)
    }
}
