/*
 * Shows each group-buy participant on one row: the name, the spec in full-width parentheses and
 * the price after a yuan sign.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.GroupBuyInfo

class GroupBuyDetailsAdapter :
    BaseQuickAdapter<GroupBuyInfo.Detail, CommonViewHolder>
        (R.layout.group_buy_detail_adapter_view) {
    override fun convert(holder: CommonViewHolder, item: GroupBuyInfo.Detail) {
        // Only name has a null fallback. A null spec or price becomes the text "null" through
        // concatenation, for example "（null）".
        holder.setText(R.id.tvUserName, item.name ?: "")
            .setText(R.id.tvContent, "（" + item.spec + "）")
            .setText(R.id.tvMoney, "￥" + item.price)
    }
}
