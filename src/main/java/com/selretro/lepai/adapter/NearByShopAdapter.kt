package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.ShopInfo

/**
 * The shops of one category on the nearby-shops screen: picture, name, distance and address; a tap on tvGo goes to
 * the item-child click listener (the route to the shop).
 */
class NearByShopAdapter : BaseQuickAdapter<ShopInfo, CommonViewHolder>(R.layout.near_by_shop_adapter_view) {
    init {
        addChildClickViewIds(R.id.tvGo)
    }

    override fun convert(holder: CommonViewHolder, item: ShopInfo) {
        ILFactory.getLoader().loadNet(holder.getView(R.id.ivImage) as ImageView, item.img ?: "", Config.imageOp)
        holder.setText(R.id.tvContent, item.shop_title ?: "")
            .setText(R.id.tvDistance, "距离" + (item.km ?: "0") + "公里")
            .setText(R.id.tvAddress, item.address ?: "")
    }
}
