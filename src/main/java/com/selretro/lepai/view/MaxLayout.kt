package com.selretro.lepai.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A vertical box of the fund pages.
 */
class MaxLayout(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs)
