/*
 * Shows shop label categories as a single-choice list. The row at index gets a white background
 * with color_3 text, and other rows get white_f9 with color_9. clicked moves index, refreshes
 * every row and returns the tapped label.
 */
package com.selretro.lepai.adapter

import android.content.Context
import androidx.core.content.ContextCompat
import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.Label

/**
 * 店铺标签分类
 */
class ShopLabelAdapter(context: Context) : MJBaseAdapter<Label>(context, ArrayList<Label>(), R.layout.shop_label_adapter_view) {

    /**
     * Selected position, starting at 0, so the first label is highlighted as soon as data is
     * present.
     */
    private var index: Int = 0

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: Label, position: Int) {
        holder.setText(R.id.tvName, t.title)
                .setBackgroundResource(R.id.tvName, if (index == position) R.color.white else R.color.white_f9)
                .setTextColor(R.id.tvName, ContextCompat.getColor(mContext, if (index == position) R.color.color_3 else R.color.color_9))
    }

    /**
     * index is updated before the refresh so the redraw uses the new selection. resource.get
     * expects a position inside the list.
     */
    fun clicked(position: Int): Label {
        index = position
        notifyDataSetChanged()
        return resource.get(position)
    }

}
