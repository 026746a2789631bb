package com.selretro.lepai.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView with its icon as a compound drawable (drawableTop and the like, set in the layout).
 */
class DrawableTextView(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs)
