/*
 * Binds group-buy products into rows of picture, names, prices and distance. The click listener
 * set at construction opens the detail screen for the tapped item's id.
 */
package com.selretro.lepai.adapter

import android.content.Intent
import android.majiaqi.lib.imageloader.ILFactory
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.pin.store.GroupBuyDetailActivity

/**
 * 拼团商品列表Adapter: a tap on a row opens the product's group-buy detail.
 */
class GroupBuyAdapter : BaseQuickAdapter<GroupBuyInfo, BaseViewHolder>(R.layout.group_buy_adapter_view) {

    init {
        // Registered once in init, so every list using this adapter gets the same tap behaviour.
        // position indexes the adapter's current data.
        setOnItemClickListener { _, view, position ->
            view.context.startActivity(
                Intent(view.context, GroupBuyDetailActivity::class.java)
                    .putExtra("productId", getItem(position).id)
            )
        }
    }

    override fun convert(holder: BaseViewHolder, item: GroupBuyInfo) {
        // The corner radius is 10, and a null img passes an empty path to the loader.
        ILFactory.getLoader().loadCorner(item.img ?: "", holder.getView<ImageView>(R.id.ivImage), 10, Config.imageOp)
        holder.setText(R.id.tvName, item.title ?: "")
            .setText(R.id.tvSubTitle, item.subhead ?: "")
            .setText(R.id.price, "￥${item.price}")
            .setText(R.id.originalPrice, "￥${item.original_price}")
            .setText(R.id.tvDistance, item.km?.let { "${it}km" } ?: "")
    }
}
