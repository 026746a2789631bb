/*
 * Binds the second-level tree rows (view type 2) and handles taps on them. convert fills in the
 * avatar, level, account, owner and area text. It shows the arrow only when the node has children
 * and points it by the expanded state. It also puts a click listener on the whole row. onClick,
 * through the provider's adapter, collapses an expanded node and expands a collapsed one.
 */
package com.selretro.lepai.adapter.tree

import android.content.Intent
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.tools.other.ToastHelper
import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.activity.AgentShopActivity
import com.selretro.lepai.base.Config

class SecondProvider() : BaseNodeProvider() {

    override val layoutId: Int
        get() = R.layout.item_node_second
    override val itemViewType: Int
        get() = 2

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val entity = item as SecondNode
        ILFactory.getLoader()
            .loadCircle(entity.icon ?: "", helper.getView(R.id.iv_head), Config.headOp)
        helper.setText(R.id.level, entity.level ?: "")
            .setText(R.id.account, entity.account ?: "")
            .setText(R.id.owner, "代理：" + (entity.ownerName ?: ""))
            .setText(R.id.tv_area, "地区：${entity.area}")
            .setGone(R.id.iv, entity.childNode.isNullOrEmpty())
        // The arrow image follows isExpanded, so collapse and expand change it only once the row
        // is bound again.
        if (entity.isExpanded) {
            helper.setImageResource(R.id.iv, R.mipmap.arrow_b)
        } else {
            helper.setImageResource(R.id.iv, R.mipmap.arrow_r)
        }
        helper.itemView.setOnClickListener {
            // Only nodes that have shops open the shop screen; the area name and id are passed as
            // extras.
            if (!entity.childNode.isNullOrEmpty()) {
                val intent = Intent(context, AgentShopActivity::class.java)
                    .putExtra("areaName", entity.area)
                    .putExtra("areaId", entity.id)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            } else {
                ToastHelper.DEFAULT.show("暂无商家信息")
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        val node = data as SecondNode
        adapter?.run {
            if (node.isExpanded) {
                collapse(position)
            } else {
                // Expands this node and collapses any other expanded node, so only one is open at
                // a time.
                expandAndCollapseOther(position)
            }
        }
    }

}
