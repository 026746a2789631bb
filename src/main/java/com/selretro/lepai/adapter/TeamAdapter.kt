/*
 * Binds Team rows with the avatar from headimgurl, the phone number, the nickname with a fallback
 * label, and a member count whose visibility depends on the first flag.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder

import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.Team

/**
 * team
 */
class TeamAdapter(var first: Boolean) : BaseQuickAdapter<Team, CommonViewHolder>(R.layout.team_adapter) {
    override fun convert(holder: CommonViewHolder, item: Team) {
        holder.loadImageViewNet(
            R.id.avatar,
            item.headimgurl ?: "",
            R.drawable.zhanwei3,
            15
        )
            .setText_2(R.id.tv_tell, "Tel：${item.account}")
            .setText_2(R.id.nickName, item?.nickname ?: "未设置")
            .setText_2(R.id.tsiId, "${item.count}人")
            .setGone(R.id.tsiId, !first || item.count == 0)
    }
}
