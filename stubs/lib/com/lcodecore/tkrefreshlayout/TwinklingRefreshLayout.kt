// Replacement of TwinklingRefreshLayout (no registry serves it): a frame around one scrolling child. A pull-down at
// the child's top or startRefresh() calls onRefresh under a floating header; a pull-up at its end, or with
// auto load-more a scroll to its end, calls onLoadMore above a footer spinner.
package com.lcodecore.tkrefreshlayout

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import android.widget.ProgressBar

class TwinklingRefreshLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val footer = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)
    private var content: View? = null
    private var header: View? = null
    private var headerHeight = LayoutParams.WRAP_CONTENT
    private var listener: RefreshListenerAdapter? = null
    private var enableRefresh = true
    private var enableLoadmore = true
    private var autoLoadMore = false
    private var refreshing = false
    private var loadingMore = false
    private var downY = 0f
    private var pull = 0 // 1 while pulling down at the top, -1 while pulling up at the end

    override fun onFinishInflate() {
        super.onFinishInflate()
        content = getChildAt(0)
        content?.setOnScrollChangeListener { view, _, _, _, _ ->
            if (autoLoadMore && view.canScrollVertically(-1) && !view.canScrollVertically(1)) startLoadMore()
        }
        footer.visibility = GONE
        addView(footer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    fun setHeaderView(view: View) {
        removeView(header)
        header = view
        view.visibility = if (refreshing) VISIBLE else GONE
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, headerHeight, Gravity.TOP))
    }

    fun setHeaderHeight(heightDp: Float) {
        headerHeight = (heightDp * resources.displayMetrics.density).toInt()
        header?.layoutParams?.height = headerHeight
        header?.requestLayout()
    }

    // The header always floats over the child, which is never dragged or bounced: these settings change nothing.
    fun setFloatRefresh(float: Boolean) {}

    fun setOverScrollRefreshShow(show: Boolean) {}

    fun setMaxHeadHeight(heightDp: Float) {}

    fun setOverScrollHeight(heightDp: Float) {}

    fun setEnableRefresh(enable: Boolean) {
        enableRefresh = enable
    }

    fun setEnableLoadmore(enable: Boolean) {
        enableLoadmore = enable
    }

    fun setAutoLoadMore(auto: Boolean) {
        autoLoadMore = auto
    }

    fun setOnRefreshListener(listener: RefreshListenerAdapter) {
        this.listener = listener
    }

    /** Shows the header and calls onRefresh from the main looper. */
    fun startRefresh() {
        refreshing = true
        header?.visibility = VISIBLE
        mainHandler.post { listener?.onRefresh(this) }
    }

    fun finishRefreshing() {
        refreshing = false
        header?.visibility = GONE
    }

    fun finishLoadmore() {
        loadingMore = false
        footer.visibility = GONE
    }

    private fun startLoadMore() {
        if (!enableLoadmore || loadingMore || refreshing) return
        loadingMore = true
        footer.visibility = VISIBLE
        mainHandler.post { listener?.onLoadMore(this) }
    }

    private fun pullOf(dy: Float): Int = when {
        refreshing || loadingMore -> 0
        dy > touchSlop && enableRefresh && content?.canScrollVertically(-1) == false -> 1
        dy < -touchSlop && enableLoadmore && content?.canScrollVertically(1) == false -> -1
        else -> 0
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                pull = 0
            }
            MotionEvent.ACTION_MOVE -> pull = pullOf(event.y - downY)
        }
        return pull != 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (pull == 0) pull = pullOf(event.y - downY)
            MotionEvent.ACTION_UP -> {
                if (pull > 0) startRefresh() else if (pull < 0) startLoadMore()
                pull = 0
            }
            MotionEvent.ACTION_CANCEL -> pull = 0
        }
        return true
    }
}
