/*
 * Builds a full-size overlay from a HighlightView, a guide layout and a close button. These are
 * placed from the four highlight coordinates, and the overlay hides itself when the highlight is
 * tapped or close is pressed. Set the coordinates before calling setEntryInducement or
 * setUnlockHighlight, because both read them only once, when the HighlightView is built. Touches
 * reach onTouch only after setOnContentTouchListener has run. Each event, content tap or close, is
 * passed to that listener after or before the overlay goes GONE.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID
import androidx.core.view.ViewCompat
import com.lantatix.fineadscreensdk.databinding.OverlayCloseButtonBinding
import com.lantatix.fineadscreensdk.databinding.OverlayEntryInducementBinding
import com.lantatix.fineadscreensdk.databinding.OverlayUnlockGuideBinding
import com.lantatix.util.GraphicsUtil

/**
 * 암전 레이아웃
 */
class OverlayHighlightLayout(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs), View.OnTouchListener {
    /**
     * Callbacks for the two ways the overlay is dismissed: a tap inside the highlight rectangle
     * and the close button.
     */
    interface OnContentTouchListener {
        fun onContentTouch()
        fun onCloseClick()
    }

    /**
     * Compared with MotionEvent.rawX/rawY, so these must be screen pixels. All four default to 0,
     * which makes a zero-size rectangle at the origin.
     */
    var highlightLeft: Float = 0f
    var highlightTop: Float = 0f
    var highlightRight: Float = 0f
    var highlightBottom: Float = 0f

    private var contentTouchListener: OnContentTouchListener? = null

    private fun handleCloseClick(v: View) {
        this.visibility = View.GONE
        contentTouchListener?.onCloseClick()
    }

    /**
     * Adds a new close button in the top-end corner. Each call adds another one, and both setup
     * methods call it.
     */
    fun addCloseButton() {
        val closeButton = OverlayCloseButtonBinding.inflate(LayoutInflater.from(context)).apply {
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                marginEnd = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    12f,
                    context.resources.displayMetrics
                ).toInt()
                // 26dp plus the status bar height keeps the button below the status bar. For
                // example, at density 2.0 with a 48px bar this is 52 + 48 = 100px.
                topMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    26f,
                    context.resources.displayMetrics
                ).toInt() + GraphicsUtil.getStatusBarHeight(context)
            }
            root.layoutParams = layoutParams
            root.setOnClickListener { handleCloseClick(it) }
        }
        addView(closeButton.root)
    }

    // A tap released inside the highlighted area is forwarded to the listener and hides the overlay
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        event?.let {
            if (it.action == MotionEvent.ACTION_UP) {
                // The bounds are inclusive on all four sides, so a release exactly on an edge
                // still counts as a content tap.
                if (highlightLeft <= it.rawX && it.rawX <= highlightRight &&
                    highlightTop <= it.rawY && it.rawY <= highlightBottom) {
                    contentTouchListener?.onContentTouch()
                    this.visibility = View.GONE
                    return true
                }
            }
        }
        // Returning false lets the event fall through to the view's own handling. With the empty
        // click listener set, that swallows taps outside the highlight.
        return false
    }

    fun setEntryInducement() {
        HighlightView(context, null, highlightLeft, highlightTop, highlightRight, highlightBottom).apply {
            changeMode(HighlightView.Mode.상세화면_진입_유도)
            // Size 0 with start, end, top and bottom all tied to the parent means
            // match-constraints, so the HighlightView fills this layout.
            val layoutParams = LayoutParams(
                0,
                0
            ).apply {
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            this.layoutParams = layoutParams
        }.also { addView(it) }

        OverlayEntryInducementBinding.inflate(LayoutInflater.from(context)).apply {
            val layoutParams = LayoutParams(
                0,
                LayoutParams.WRAP_CONTENT
            ).apply {
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                // Places the guide 70dp above the highlight's bottom edge. For example, at density
                // 3.0 with highlightBottom 800px the margin is 800 − 210 = 590px.
                topMargin = (highlightBottom - TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    70f,
                    context.resources.displayMetrics
                )).toInt()
            }
            root.layoutParams = layoutParams
        }.also { addView(it.root) }
        addCloseButton()
    }

    fun setUnlockHighlight() {
        HighlightView(context, null, highlightLeft, highlightTop, highlightRight, highlightBottom).apply {
            changeMode(HighlightView.Mode.잠금해제)
            id = ViewCompat.generateViewId()
            val layoutParams = LayoutParams(
                0,
                0
            ).apply {
                startToStart = PARENT_ID
                endToEnd = PARENT_ID
                topToTop = PARENT_ID
                bottomToBottom = PARENT_ID
            }
            this.layoutParams = layoutParams
        }.also { addView(it) }

        OverlayUnlockGuideBinding.inflate(LayoutInflater.from(context)).apply {
            val layoutParams = LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // Anchors the unlock guide to the bottom-end corner, 10dp above the bottom edge.
                endToEnd = PARENT_ID
                bottomToBottom = PARENT_ID
                bottomMargin = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    10f,
                    context.resources.displayMetrics
                ).toInt()
            }
            root.layoutParams = layoutParams
        }.also { addView(it.root) }
        addCloseButton()
    }


    /**
     * The listener is stored and reused by both onTouch and the close button, so it must be set
     * before any tap for either callback to fire.
     */
    fun setOnContentTouchListener(listener: OnContentTouchListener) {
        this.contentTouchListener = listener
        setOnClickListener {
            // consumes clicks so they do not reach the views behind the overlay
        }
        setOnTouchListener(this)
    }
}
