/*
 * Binds the user's resale listings with the image, title, spec, has_price, the publish time
 * has_time, and a resale state label.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LPProduct

class LPZMyProductAdapter : BaseQuickAdapter<LPProduct, CommonViewHolder>(R.layout.lpz_my_product_adapter_view) {

    override fun convert(holder: CommonViewHolder, item: LPProduct) {
        // A has_resale value of 2 shows the resale-succeeded label. Any other value, including 0,
        // shows the in-progress label, and a null has_time leaves the publish label empty.
        holder.loadImageViewNet(R.id.ivImage, item.img ?: "", R.drawable.zhanwei3, 15)
                .setText(R.id.tvContent, item.title ?: "")
                .setText(R.id.tvSpecification, item.spec ?: "")
                .setText(R.id.tvPrice, item.has_price.toString())
                .setText(R.id.tvCreateDate, "发布：${item.has_time ?: ""}")
                .setText(R.id.tvSaleState, if (item.has_resale == 2) "转售成功" else "转售中")
    }
}
