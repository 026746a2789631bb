/*
 * Fills each group-buy row with a member's avatar, nickname, deadline and how many people are
 * still missing. Clicks on the joinGroup view go to whatever child-click listener the owner sets
 * on this adapter.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo

/**
 * 拼团列表Adapter
 */
class GroupMemberAdapter : BaseQuickAdapter<GroupBuyInfo.Group, CommonViewHolder>(R.layout.group_menber_adapter) {

    init {
        addChildClickViewIds(R.id.joinGroup)
    }

    override fun convert(holder: CommonViewHolder, item: GroupBuyInfo.Group) {
        ILFactory.getLoader().loadNet(holder.getView(R.id.headView), item.headimgurl ?: "", Config.headOp)
        // The missing count is reach_num minus the_num, so 5 and 3 give 还差2人.
        holder.setText(R.id.nickname, item.nickname ?: "")
                .setText(R.id.surplus, "还差${(item.reach_num - item.the_num)}人")
                .setText(R.id.pt_time, "截至：${item.dead_time ?: ""}")
    }
}
