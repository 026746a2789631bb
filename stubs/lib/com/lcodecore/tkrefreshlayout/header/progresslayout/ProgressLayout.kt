// Replacement of TwinklingRefreshLayout (no registry serves it): the refresh header, a small spinning
// ProgressBar centred in its frame.
package com.lcodecore.tkrefreshlayout.header.progresslayout

import android.content.Context
import android.content.res.ColorStateList
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.content.ContextCompat

class ProgressLayout(context: Context) : FrameLayout(context) {
    private val bar = ProgressBar(context, null, android.R.attr.progressBarStyleSmall)

    init {
        addView(bar, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
    }

    /** The spinner takes the first of the given colours. */
    fun setColorSchemeResources(vararg colorRes: Int) {
        bar.indeterminateTintList = ColorStateList.valueOf(ContextCompat.getColor(context, colorRes[0]))
    }
}
