/*
 * Fills each refund-request row with its order number, amount, status name, date and rejection
 * reason. A null amount, date or reason prints as empty text.
 */
package com.selretro.lepai.adapter

import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.bean.RechargeBackLog

class RechargeBackLogAdapter : BaseQuickAdapter<RechargeBackLog, BaseViewHolder>(R.layout.recharge_back_log_adapter) {
    override fun convert(holder: BaseViewHolder, item: RechargeBackLog) {
        holder.setText(R.id.orderNo, "退款单号：${item.order_no}")
                .setText(R.id.tvRefunded,"申请退款：${item.price?:""}")
                .setText(R.id.tvStatus,"状态：${item.getStatusName()}")
                .setText(R.id.refundTime,"申请日期：${item.add_time?:""}")
                .setText(R.id.reason,"拒绝原因：${item.reason?:""}")
                .setGone(R.id.reason,!TextUtils.equals(item.status, "3"))
    }
}
