/*
 * A ViewFlipper that rotates single-line text notices, swapping every 3000 ms with the notify_in
 * and notify_out animations loaded during construction. Either addNotice overload replaces all
 * children with one TextView per string and tags each view with its index. onClick reads that tag
 * back and passes the index and the matching string to the registered listener. Each overload
 * stores the list before rebuilding the views, which keeps tags and list positions in step.
 */
package com.selretro.lepai.view

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.selretro.lepai.R

class NoticeView : ViewFlipper, View.OnClickListener {

    /**
     * Holds the list last passed to addNotice; onClick looks up the tapped text here by the view's
     * tag, so its order must match the children.
     */
    private var mNotices: List<String> = mutableListOf()
    private lateinit var mContext: Context
    /**
     * While this is unset, taps are handled without any callback.
     */
    private var mOnNoticeClickListener: OnNoticeClickListener? = null

    class Notice {
        var id: String = ""
        var title: String = ""
        var description: String = ""
    }

    interface OnNoticeClickListener {
        fun onNoticeClick(position: Int, notice: String)
    }

    constructor(context: Context) : super(context) {
        init(context)
    }
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context)
    }

    /**
     * Both constructors share this setup. It stores the context used later for the TextViews and
     * the dp conversion, and sets 5dp padding on every side.
     */
    private fun init(context: Context) {
        mContext = context
        flipInterval = 3000
        setPadding(dp2px(5f), dp2px(5f), dp2px(5f), dp2px(5f))
        inAnimation = AnimationUtils.loadAnimation(mContext, R.anim.notify_in)
        outAnimation = AnimationUtils.loadAnimation(mContext, R.anim.notify_out)
    }

    /**
     * Views from earlier calls are removed first, so each call replaces the notices rather than
     * appending. Passing an empty list leaves the flipper with no children.
     */
    fun addNotice(notices: List<String>) {
        mNotices = notices
        removeAllViews()
        val size = mNotices.size
        for (i in 0 until size) {
            val notice = notices[i]
            val tv = TextView(mContext)
            tv.isSingleLine = true
            tv.text = notice
            tv.textSize = 12f
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(Color.parseColor("#FF0006"))
            tv.gravity = Gravity.CENTER_VERTICAL
            // The index tag is how onClick maps a tapped view back to its entry in mNotices.
            tv.tag = i
            tv.setOnClickListener(this)
            addView(tv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }



    /**
     * Color.parseColor throws IllegalArgumentException for a string it can't parse, which would
     * end this loop after removeAllViews had already cleared the old views.
     */
    fun addNotice(notices: List<String>, color: String) {
        mNotices = notices
        removeAllViews()
        val size = mNotices.size
        for (i in 0 until size) {
            val notice = notices[i]
            val tv = TextView(mContext)
            tv.isSingleLine = true
            tv.text = notice
            tv.textSize = 12f
            tv.ellipsize = TextUtils.TruncateAt.END
            tv.setTextColor(Color.parseColor(color))
            tv.gravity = Gravity.CENTER_VERTICAL
            tv.tag = i
            tv.setOnClickListener(this)
            addView(tv, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    override fun onClick(v: View) {
        try {
            if(mNotices.isEmpty()) return
            // A non-Int tag or an out-of-range index throws, and the catch below only prints the
            // exception.
            val position = v.tag as Int
            if (mOnNoticeClickListener != null) {
                mOnNoticeClickListener!!.onNoticeClick(position, mNotices.get(position))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setOnNoticeClickListener(onNoticeClickListener: OnNoticeClickListener) {
        mOnNoticeClickListener = onNoticeClickListener
    }

    /**
     * Converts dp to pixels using the screen density and truncates the result; for example, 5f at
     * density 2.0 gives 10.
     */
    private fun dp2px(dpValue: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
            mContext.getResources().getDisplayMetrics()).toInt()
    }
}
