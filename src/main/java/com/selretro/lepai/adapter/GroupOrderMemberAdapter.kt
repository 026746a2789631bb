/*
 * Shows one row per group-buy member with avatar, nickname and join time. It uses the same
 * GroupBuyInfo.Group items as GroupMemberAdapter, but has no missing-count text and no child click
 * views.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo

/**
 * 拼团成员
 */
class GroupOrderMemberAdapter : BaseQuickAdapter<GroupBuyInfo.Group, CommonViewHolder>(R.layout.group_order_menber_adapter) {

    override fun convert(holder: CommonViewHolder, item: GroupBuyInfo.Group) {
        ILFactory.getLoader().loadNet(holder.getView(R.id.headView), item.headimgurl ?: "", Config.headOp)
        // A null nickname or add_time shows as empty text after its label.
        holder.setText(R.id.nickname, item.nickname ?: "")
                .setText(R.id.pt_time, "入团：${item.add_time ?: ""}")
    }
}
