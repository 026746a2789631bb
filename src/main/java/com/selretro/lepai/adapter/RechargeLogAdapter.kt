/*
 * Fills each recharge-log row with its order number, a labelled amount, the refunded amount and
 * the date. A null order number or date is shown blank.
 */
package com.selretro.lepai.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.bean.RechargeLog

/**
 * 充值日志
 */
class RechargeLogAdapter : BaseQuickAdapter<RechargeLog, BaseViewHolder>(R.layout.recharge_log_adapter) {
    override fun convert(holder: BaseViewHolder, item: RechargeLog) {
        holder.setText(R.id.orderNo, "单号：${item.order_no?:""}")
                .setText(R.id.tvPrice, (item.recharge_type?:"充值金额")+"：${item.pay_price}")
                .setText(R.id.tvRefunded,"已退款："+item.refunded)
                .setText(R.id.refundTime,"充值日期："+(item.add_time?:""))
    }
}
