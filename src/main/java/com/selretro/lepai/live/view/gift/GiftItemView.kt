/*
 * A horizontal row built in code (avatar, text, gift image and count) that starts hidden. setGift
 * decides whether a new combo starts and updates the images and text. addNum adds to the count,
 * shows the banner and restarts the hide timer. addNum shows the count that setGift may have
 * reset, so for a new gift setGift comes first.
 */
package com.selretro.lepai.live.view.gift

import android.content.Context
import android.majiaqi.lib.imageloader.ILFactory
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

/**
 * The banner of the last gift sent in the room: sender, gift and its combo count. The same gift again from the same
 * sender adds to the count; the banner hides 3 s after the last one.
 */
class GiftItemView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    private val ivIcon = ImageView(context)
    private val tvText = TextView(context)
    private val ivGift = ImageView(context)
    private val tvNum = TextView(context)
    private var gift: Gift? = null
    /**
     * Survives the banner hiding. Only setGift with a different gift id or sender resets it.
     */
    private var count = 0
    /**
     * A single Runnable instance, so removeCallbacks can cancel the pending hide.
     */
    private val hide = Runnable { visibility = GONE }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        visibility = GONE
        val size = (36 * resources.displayMetrics.density).toInt()
        addView(ivIcon, LayoutParams(size, size))
        tvText.setTextColor(resources.getColor(R.color.white, null))
        addView(tvText)
        addView(ivGift, LayoutParams(size, size))
        tvNum.setTextColor(resources.getColor(R.color.color_yellow, null))
        tvNum.textSize = 20f
        addView(tvNum)
    }

    fun setGift(gift: Gift) {
        val last = this.gift
        // TextUtils.equals treats two nulls as equal, so gifts with null ids from null senders
        // keep adding to one combo.
        if (last == null || !TextUtils.equals(last.id, gift.id) || !TextUtils.equals(last.userId, gift.userId)) {
            count = 0
        }
        this.gift = gift
        ILFactory.getLoader().loadCircle(gift.userIcon, ivIcon, Config.headOp)
        ILFactory.getLoader().loadNet(ivGift, gift.img ?: "", Config.imageOp)
        tvText.text = "${gift.userName ?: ""} 送出 ${gift.name ?: ""}"
    }

    fun addNum(num: Int) {
        // Example: setGift(A from u1) then addNum(1) gives "x1", and the same again gives "x2".
        // Then setGift(B) resets the count, and addNum(10) gives "x10".
        count += num
        tvNum.text = "x$count"
        visibility = VISIBLE
        // Cancels the earlier hide so the 3 s count starts over from this gift.
        removeCallbacks(hide)
        postDelayed(hide, 3000)
    }
}
