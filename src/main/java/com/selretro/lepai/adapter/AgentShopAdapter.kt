/*
 * Renders third-level tree nodes as shop rows using BaseQuickAdapter. Each row has a circular icon
 * loaded through ILFactory with Config.headOp, plus labelled shop name and address.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.adapter.tree.ThirdNode
import com.selretro.lepai.base.Config

class AgentShopAdapter() :
        BaseQuickAdapter<ThirdNode, CommonViewHolder>(R.layout.item_node_third) {
    override fun convert(holder: CommonViewHolder, item: ThirdNode) {
        ILFactory.getLoader().loadCircle(item.icon ?: "", holder.getView<ImageView>(R.id.iv_head), Config.headOp)
        // A null name or address leaves only the 商家： or 地址： label shown.
        holder.setText_2(R.id.tvName, "商家：${item.shopName ?: ""}")
                .setText_2(R.id.tvAddress, "地址：${item.shopAddress ?: ""}")

    }
}
