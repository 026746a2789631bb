/*
 * Binds each LPProduct to a home-list row showing its image, title, participant progress
 * (the_degree/max_degree), base price against price, and an auction start label built from
 * star_time.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LPProduct

class HomeLPProductAdapter : BaseQuickAdapter<LPProduct, CommonViewHolder>(R.layout.home_lp_product_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: LPProduct) {
        // star_time is formatted by Kits.XDate.getStandardTime with the "yyyy.MM.dd HH:mm" pattern
        // before it is embedded in the start label. A null img or title becomes an empty string,
        // so the chained setters below never receive null.
        val startTime = Kits.XDate.getStandardTime(item.star_time, "yyyy.MM.dd HH:mm")
        holder.loadImageViewNet(R.id.ivImage, item.img ?: "", R.drawable.zhanwei3, 0)
            .setText(R.id.tvContent, item.title ?: "")
            .setText(R.id.tvProgress, item.the_degree.toString() + "/" + item.max_degree + "人")
            .setText(R.id.tvPrice, item.the_base_price.toString() + "/" + item.price + "元")
            .setText(R.id.tvTime, "拍卖：${startTime}开始")
    }
}
