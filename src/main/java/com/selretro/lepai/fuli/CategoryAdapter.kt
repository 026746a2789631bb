/*
 * Renders first-level categories as text rows and marks one row as selected by position, with a
 * highlight colour and a visible underline. The fragment changes the selection through
 * checkCategoryWithRefresh.
 */
package com.selretro.lepai.fuli

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R

class CategoryAdapter: BaseQuickAdapter<FuLu, BaseViewHolder>(R.layout.fu_li_adapter) {

    /**
     * Holds the selected row position. It starts at 0, which matches the fragment loading the
     * first category's children when the list first arrives.
     */
    private var isSelect = 0

    override fun convert(holder: BaseViewHolder, item: FuLu) {
        holder
            .setText(R.id.categoryName, item.firstName ?: "")
            .setTextColor(R.id.categoryName, ContextCompat.getColor(context, if (holder.layoutPosition == isSelect) R.color.colorThemeLight else R.color.color_3))
            .setVisible(R.id.line, holder.layoutPosition == isSelect)
    }

    // Marks the given position as selected, redraws the list and returns that item
    fun checkCategoryWithRefresh(position: Int): FuLu {
        isSelect = position
        notifyDataSetChanged()
        return getItem(position)
    }
}
