/*
 * Binds child categories into grid cells, loading each icon from the network and showing the name.
 * A null icon or name becomes an empty string.
 */
package com.selretro.lepai.fuli

import android.majiaqi.lib.imageloader.ILFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

class SubCategoryAdapter: BaseQuickAdapter<FuLu, BaseViewHolder>(R.layout.sub_fuli_adapter) {

    override fun convert(holder: BaseViewHolder, item: FuLu) {
        ILFactory.getLoader().loadNet(holder.getView(R.id.image), item.icon ?: "", Config.imageOp)
        holder.setText(R.id.tvClassify, item.firstName ?: "")
    }
}
