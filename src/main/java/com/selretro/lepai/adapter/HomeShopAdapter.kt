/*
 * Binds ShopInfo rows with an image, shop title, distance and address. It also registers two
 * buttons whose taps reach the adapter's item-child click listener rather than the plain row
 * click.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.ShopInfo

class HomeShopAdapter : BaseQuickAdapter<ShopInfo, CommonViewHolder>(R.layout.home_shop_adapter_view) {
    init {
        addChildClickViewIds(R.id.rightBtn, R.id.leftBtn)
    }

    override fun convert(holder: CommonViewHolder, item: ShopInfo) {
        // The image goes through the ILFactory loader with the shared Config.imageOp options, not
        // through the holder's own loading helper.
        ILFactory.getLoader().loadNet(holder.getView(R.id.ivImage) as ImageView, item.img?:"", Config.imageOp)
        // A null km falls back to "0", so the distance label still reads as a number.
        holder.setText(R.id.tvContent, item.shop_title?:"")
                .setText(R.id.tvDistance, "距离" + (item.km?:"0") + "公里")
                .setText(R.id.tvAddress, item.address?:"")
    }

}
