/*
 * Binds each LPProduct to a compact home row showing only its image, title and has_price. A null
 * img or title is passed on as an empty string, so the chained setters never receive null.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LPProduct

class HomeLPZProductAdapter : BaseQuickAdapter<LPProduct, CommonViewHolder>(R.layout.home_lpz_product_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: LPProduct) {
        holder.loadImageViewNet(R.id.ivImage, item.img ?: "", R.drawable.zhanwei3, 0)
                .setText(R.id.tvContent, item.title ?: "")
                .setText(R.id.tvPrice, item.has_price.toString() + "元")
    }
}
