/*
 * Binds each PinLog row in the group-buy list. It loads the row image by appending img to a fixed
 * host URL. It then shows the group number, status label, title and price, and any null text field
 * becomes an empty string.
 */
package com.selretro.lepai.pin.order.shequ.log

import android.majiaqi.lib.imageloader.ILFactory
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.base.Config

class PinLogAdapter : BaseQuickAdapter<PinLog, BaseViewHolder>(R.layout.she_qu_pinlog_adapter_view) {
    override fun convert(holder: BaseViewHolder, item: PinLog) {
        ILFactory.getLoader().loadNet(
            holder.getView<ImageView>(R.id.image),
            "http://img.example/${item.img}",
            Config.imageOp
        )
        holder.setText(R.id.orderId, "编号：${item.group_sn ?: ""}")
            .setText(R.id.orderStatus, item.statusName)
            .setText(R.id.name, item.title ?: "")
            .setText(R.id.price, item.cash_pledge ?: "")
    }
}
