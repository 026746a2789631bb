/*
 * Binds auction products to rows with a live countdown, a participant progress bar, and price and
 * schedule texts. Whether the pay button shows depends on end_time. While end_time lies in the
 * future, a TimerTextView counts down and, when it finishes, stops itself and hides the button.
 * Otherwise the row shows a finished label straight away with the button hidden.
 */
package com.selretro.lepai.adapter

import android.majiaqi.lib.tools.Kits
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.selretro.lepai.R
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.view.TimerTextView

class LPProductAdapter : BaseQuickAdapter<LPProduct, CommonViewHolder>(R.layout.lp_product_adapter) {

    init {
        // 给指定id的控件设置要触发的事件，然后使用 `setOnItemChildClickListener` 去监听
        // Set the corresponding events for the specified space, then monitor with `setOnItemChildClickListener`
        addChildClickViewIds(R.id.btnPay)
    }

    override fun convert(holder: CommonViewHolder, item: LPProduct) {
        val startTime = Kits.XDate.getStandardTime(item.star_time, "yyyy.MM.dd HH:mm")
        val btnPay = holder.getView(R.id.btnPay) as TextView
        val time5 = holder.getView(R.id.time5) as TimerTextView

        // end_time is treated as epoch seconds: an end_time of 100 becomes 100000 ms before it is
        // compared with System.currentTimeMillis().
        if (item.end_time * 1000 > System.currentTimeMillis()) {
            btnPay.visibility = View.VISIBLE
            time5.setTimes(item.end_time * 1000, 0)
                    .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                        override fun onTimeFinish() {
                            time5.stopRun()
                            // INVISIBLE rather than GONE keeps the button's space, so the row
                            // layout does not shift when time runs out.
                            btnPay.visibility = View.INVISIBLE
                        }

                    })
                    .beginRun()
        } else {
            // The timer is stopped in this branch too, because a recycled holder may still be
            // running a countdown from an earlier item.
            time5.stopRun()
            time5.text = "已结束"
            btnPay.visibility = View.INVISIBLE
        }

        val progressBar = holder.getView(R.id.progress) as ProgressBar
        // max_degree sets the bar's range and the_degree its fill: with the_degree 3 and
        // max_degree 10, about a third of the bar is filled.
        progressBar.max = item.max_degree
        progressBar.progress = item.the_degree


        holder.setText(R.id.tvContent, item.title ?: "")
                .loadImageViewNet(R.id.ivImage, item.img ?: "", R.drawable.zhanwei3, 15)
                .setText(R.id.tvPrice, "￥${item.price}")
                .setText(R.id.tvPriceDou, "${item.lock_money}")
                .setText(R.id.tvAddPrice, "次加价${item.every_price}元")
                .setText(R.id.tvDealNum, "${item.max_degree}人成交")
                .setText(R.id.tvProgress, "${item.the_degree}/${item.max_degree}人")
                .setText(R.id.tvTime, "拍卖将于：${startTime}开始")
    }
}
