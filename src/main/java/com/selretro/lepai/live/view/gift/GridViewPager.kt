package com.selretro.lepai.live.view.gift

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The gift panel's grid: two rows of gift cells, scrolled sideways.
 */
class GridViewPager(context: Context, attrs: AttributeSet?) : RecyclerView(context, attrs) {

    init {
        layoutManager = GridLayoutManager(context, 2, HORIZONTAL, false)
    }

    fun setGVPAdapter(adapter: GiftAdapter?) {
        this.adapter = adapter
    }
}
