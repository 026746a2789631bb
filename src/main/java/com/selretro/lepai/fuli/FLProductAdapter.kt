/*
 * Binds product rows into the same cell layout that the subcategory grid uses, loading each icon
 * from the network and showing the product name.
 */
package com.selretro.lepai.fuli

import android.majiaqi.lib.imageloader.ILFactory
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

class FLProductAdapter: BaseQuickAdapter<FLProduct, BaseViewHolder>(R.layout.sub_fuli_adapter) {
    override fun convert(holder: BaseViewHolder, item: FLProduct) {
        // A null icon URL is passed as an empty string instead of null.
        ILFactory.getLoader().loadNet(holder.getView(R.id.image), item.four_category_icon ?: "", Config.imageOp)
        holder.setText(R.id.tvClassify, item.product_name ?: "")
    }
}
