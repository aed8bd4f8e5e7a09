/*
 * Vertical nested scroll view without over-scroll effects that reports scroll changes to one
 * optional listener. It can also tell where a descendant's top or bottom edge lies against the
 * visible area. Each check turns the edge into content coordinates by adding the y of every
 * ancestor between the view and this one. It then compares that value with the drawing rect, which
 * is shifted by the current scroll. scrollToView sums tops in a similar way and scrolls after a
 * delay.
 */
package com.valdavia.weatherlibrary.view

import android.content.Context
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import androidx.core.widget.NestedScrollView
import com.valdavia.weatherlibrary.interfaces.OnScrollViewListener

open class ObservableScrollView(context: Context, attrs: AttributeSet?) : NestedScrollView(context, attrs) {

    private var scrollListener: OnScrollViewListener? = null

    /**
     * Plain flags for callers; nothing in this class reads or sets them.
     */
    var isContentsLoading: Boolean = false
    var isDataComplete: Boolean = false

    init {
        overScrollMode = OVER_SCROLL_NEVER
    }

    /**
     * 스크롤 계산 시 레이아웃을 다시 요청한다.
     */
    override fun computeScroll() {
        super.computeScroll()
        requestLayout()
    }

    fun setOnScrollViewListener(listener: OnScrollViewListener?) {
        this.scrollListener = listener
    }

    /**
     * True once the view's bottom edge has scrolled above the visible top; a view that is not
     * shown always gives false. For example, a top of 100 plus a height of 50, inside a parent at
     * y 300, gives 450, so a scroll of 500 returns true.
     */
    fun isViewInvisible(v: View): Boolean {
        if (v.isShown) {
            val r = Rect()
            getDrawingRect(r)

            var value = (v.top + v.height).toFloat()
            // compute view offset inside parents scroll view
            var currentView: View = v
            // v must be a descendant of this view, or the parent cast fails at the root. The y of
            // each ancestor below this view is added up.
            while (currentView != this) {
                val parent = currentView.parent as View
                if (parent != this) value += parent.y
                currentView = parent
            }
            return r.top > value
        }

        return false
    }

    /**
     * True once the view's top edge has scrolled above the visible top.
     */
    fun isViewTop(v: View): Boolean {
        if (v.isShown) {
            val r = Rect()
            getDrawingRect(r)

            var value = v.top.toFloat()
            // compute view offset inside parents scroll view
            var currentView: View = v
            while (currentView != this) {
                val parent = currentView.parent as View
                if (parent != this) value += parent.y
                currentView = parent
            }
            return r.top > value
        }

        return false
    }

    /**
     * True when the visible bottom lies below the view's bottom edge, so the lower edge has come
     * into view or passed above it.
     */
    fun isViewVisible(v: View): Boolean {
        if (v.isShown) {
            val r = Rect()
            getDrawingRect(r)

            var value = (v.top + v.height).toFloat()
            // compute view offset inside parents scroll view
            var currentView: View = v
            while (currentView != this) {
                val parent = currentView.parent as View
                if (parent != this) value += parent.y
                currentView = parent
            }
            return r.bottom > value
        }

        return false
    }

    /**
     * True when the visible bottom lies below the view's top edge, so the top has come into view
     * or scrolled past.
     */
    fun isViewVisibleTop(v: View): Boolean {
        if (v.isShown) {
            val r = Rect()
            getDrawingRect(r)

            var value = v.top.toFloat()
            // compute view offset inside parents scroll view
            var currentView: View = v
            while (currentView != this) {
                val parent = currentView.parent as View
                if (parent != this) value += parent.y
                currentView = parent
            }
            return r.bottom > value
        }

        return false
    }

    override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
        super.onScrollChanged(left, top, oldLeft, oldTop)
        if (scrollListener != null) {
            scrollListener!!.onScrollChanged(this, left, top, oldLeft, oldTop)
        }
    }

    /**
     * value starts as an extra offset and collects the top of v and of each ancestor up to this
     * view, which itself adds nothing. A view outside this scroll view fails when the chain
     * reaches the root.
     */
    fun scrollToView(v: View, value: Int) {
        var value = value
        if (v != this) {
            value += v.top
            val parent = v.parent as View
            scrollToView(parent, value)
        } else {
            val scrollViewMain = this
            // The scroll runs 100 ms later on the main thread, using the sum taken now. For a
            // child at top 40 in a container at top 200 with an offset of -20, it scrolls to 220.
            Handler(Looper.getMainLooper()).postDelayed({
                scrollViewMain.scrollTo(0, value)
            },100)
        }
    }
}
