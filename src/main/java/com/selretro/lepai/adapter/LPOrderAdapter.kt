/*
 * Binds auction orders to rows and decides, for each order, which action buttons and countdown are
 * visible. The order's text fields are set on every bind. Visibility then depends on is_succed, on
 * whether the order's user_id equals the userId stored in SPUtils, and on status. Statuses 1 and 2
 * each start a TimerTextView countdown toward a payment or shipping deadline. Taps on the
 * registered buttons go to the item-child click listener.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.view.TimerTextView

class LPOrderAdapter : BaseQuickAdapter<LPOrder, CommonViewHolder>(R.layout.lp_order_adapter_view) {

    /**
     * Read once when the adapter is created, so every bind compares against the same stored id.
     * With the empty default, only an order whose user_id is also empty counts as the owner's.
     */
    val userId = SPUtils.loadString("userId", "")

    init {
        // Taps on these ids go to the item-child click listener; btnShowEv is the resale button in tvLH.
        addChildClickViewIds(R.id.btnPay, R.id.btnReceipt, R.id.btnWuLiu, R.id.btnShowEv)
    }

    override fun convert(holder: CommonViewHolder, item: LPOrder) {
        holder.loadImageViewNet(R.id.ivImage, item.img ?: "", R.drawable.zhanwei3, 5)
                .setText(R.id.tvOrderNum, item.order_sn ?: "")
                .setText(R.id.tvOrderStatus, item.getStatusName(userId))
                .setText(R.id.tvContent, item.title ?: "")
                .setText(R.id.tvSpecification, item.spec ?: "")
                .setText(R.id.tvRMB, item.price.toString())
                .setText(R.id.tvPrice, item.bid.toString())

        val time5 = holder.getView(R.id.tvTimer) as TimerTextView
        // Holders are recycled, so this timer may still be counting for a previously bound order.
        // Stopping it here clears that before this order decides whether to start its own
        // countdown.
        time5.stopRun()
        // An is_succed of 0 hides the resale area and the countdown, whatever the owner or status.
        if (item.is_succed == 0) {
            holder.setVisibility(R.id.tvLH, false)
                    .setVisibility(R.id.time5, false)
        } else {
            // Only the order's owner gets the status-specific buttons and countdown; for any other
            // user both areas are hidden in the else branch.
            if (TextUtils.equals(userId, item.user_id)) {
                when (item.status) {
                    // Status 1 shows the pay button and a countdown to pay_end_time, and hides the
                    // logistics and receipt buttons.
                    1 -> {
                        holder.setVisibility(R.id.tvLH, true)
                                .setVisibility(R.id.btnWuLiu, false)
                                .setVisibility(R.id.btnReceipt, false)
                                .setVisibility(R.id.btnPay, true)
                                .setVisibility(R.id.time5, true)
                                .setText(R.id.tvTitle, "内完成支付")
                        // setTimes, setUnit and the finish listener are chained before beginRun(),
                        // so the countdown starts only once its target, units and listener are all
                        // in place.
                        time5.setTimes(item.pay_end_time, 0)
                                .setUnit("天", "小时", "分")
                                .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                                    override fun onTimeFinish() {

                                    }

                                })
                                .beginRun()
                    }
                    // Status 2 hides all three buttons and counts down to send_end_time. tvLH
                    // shows only when is_bought is 1.
                    2 -> {
                        holder.setVisibility(R.id.btnWuLiu, false)
                                .setVisibility(R.id.btnReceipt, false)
                                .setVisibility(R.id.btnPay, false)
                                .setVisibility(R.id.time5, true)
                                .setVisibility(R.id.tvLH, item.is_bought == 1)
                                .setText(R.id.tvTitle, "后发货")
                        time5.setTimes(item.send_end_time, 0)
                                .setUnit("天", "小时", "分")
                                .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                                    override fun onTimeFinish() {
                                        // When the shipping countdown ends, is_bought on the item
                                        // is cleared, so the next bind of this order hides tvLH.
                                        // The row currently shown is not rebound here.
                                        item.is_bought = 0
                                    }
                                })
                                .beginRun()
                    }
                    // Status 3 shows the logistics and receipt buttons and hides the pay button
                    // and countdown. Any other status hides tvLH and the countdown.
                    3 -> holder.setVisibility(R.id.tvLH, true)
                            .setVisibility(R.id.btnWuLiu, true)
                            .setVisibility(R.id.btnReceipt, true)
                            .setVisibility(R.id.time5, false)
                            .setVisibility(R.id.btnPay, false)
                    else -> holder.setVisibility(R.id.tvLH, false)
                            .setVisibility(R.id.time5, false)
                }
            } else {
                holder.setVisibility(R.id.tvLH, false)
                        .setVisibility(R.id.time5, false)
            }
        }
    }
}
