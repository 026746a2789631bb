package com.selretro.lepai.live.im

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.live.base.IMData

/**
 * The room's chat list: a row per chat message, viewer joining or leaving, or viewer opening the shop.
 */
class LiveMessageAdapter : BaseQuickAdapter<IMData, BaseViewHolder>(R.layout.live_message_adapter_view) {

    override fun convert(holder: BaseViewHolder, item: IMData) {
        val name = item.nickName ?: ""
        val text = when (item.type) {
            IMData.JOIN -> "$name 进入了直播间"
            IMData.LEAVE -> "$name 离开了直播间"
            IMData.SHOP -> "$name 正在查看商品"
            else -> "$name：${item.msg ?: ""}"
        }
        holder.setText(R.id.tvMessage, text)
    }
}
