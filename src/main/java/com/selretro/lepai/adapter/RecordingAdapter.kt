/*
 * Lists point-redemption orders and maps each order's status code to a status label and a set of
 * action buttons. For statusX "1", convert shows both the pay and cancel buttons; for "3" it shows
 * only confirm-receipt; for "2", "4", "5" and any other value it hides the button row. Every
 * branch wires the top area to the details callback. Taps are forwarded, with the row position, to
 * the one listener set through setOnItemBtnClickListener; while no listener is set, taps do
 * nothing.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.majiaqi.lib.imageloader.ILFactory
import android.view.View
import android.widget.ImageView
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.RecordingEntity

/**
 * The adapter starts with an empty list, so no rows appear until data is added through the base
 * adapter.
 */
class RecordingAdapter(context: Context) : MJBaseAdapter<RecordingEntity.DataBean>(context, ArrayList(), R.layout.adapter_recording) {

    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: RecordingEntity.DataBean, position: Int) {

        // The image URL is the fixed host plus the relative img path, loaded with the shared
        // Config.imageOp options.
        ILFactory.getLoader().loadNet(holder.getView(R.id.ivCover) as ImageView, "http://images.example/" + t.img, Config.imageOp)

        holder.setText(R.id.tvTitle, t.title.toString())
                .setText(R.id.tvNumber, "商品数量：x" + t.num.toString())
                .setText(R.id.tvJiFen, "消耗积分：" + t.total_amount.toString())

        // statusX is matched as a string, so "1" selects the first branch, while "01", null or any
        // unlisted code falls to else.
        when (t.statusX) {
            "1" -> {
                // Rows are reused, so each branch sets llBtn visibility itself. The branches that
                // show llBtn also set the visibility of both buttons, replacing whatever an
                // earlier binding left.
                holder.setText(R.id.tvStatus, "订单状态：待付款")
                        .setVisible(R.id.llBtn, true)
                        .setVisible(R.id.btn1, true)
                        .setVisible(R.id.btn2, true)
                        .setText(R.id.btn1, "立即支付")
                        .setText(R.id.btn2, "取消订单")
                        .setOnClickListener(R.id.btn1, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                // position is captured at bind time. The callback receives the
                                // row's index in the adapter list, not any order field.
                                mItemClickListener?.onItemClickPay(v!!, position)
                            }
                        })
                        .setOnClickListener(R.id.btn2, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickCancel(v!!, position)
                            }
                        })
                        .setOnClickListener(R.id.llTop, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickDetails(v!!, position)
                            }
                        })
            }
            "2" -> {
                // An order waiting to ship offers no actions; only the top area opens details.
                holder.setText(R.id.tvStatus, "订单状态：待发货")
                        .setVisible(R.id.llBtn, false)
                        .setOnClickListener(R.id.llTop, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickDetails(v!!, position)
                            }
                        })
            }
            "3" -> {
                holder.setText(R.id.tvStatus, "订单状态：待收货")
                        .setVisible(R.id.llBtn, true)
                        .setVisible(R.id.btn1, true)
                        .setVisible(R.id.btn2, false)
                        .setText(R.id.btn1, "确认收货")
                        .setOnClickListener(R.id.btn1, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickConfirmReceipt(v!!, position)
                            }
                        })
                        .setOnClickListener(R.id.llTop, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickDetails(v!!, position)
                            }
                        })
            }
            "4" -> {
                // Received orders show no buttons, and the top area still opens details.
                holder.setText(R.id.tvStatus, "订单状态：已收货")
                        .setVisible(R.id.llBtn, false)
                        .setOnClickListener(R.id.llTop, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickDetails(v!!, position)
                            }
                        })
            }
            "5" -> {
                holder.setText(R.id.tvStatus, "订单状态：已完成")
                        .setVisible(R.id.llBtn, false)
                        .setOnClickListener(R.id.llTop, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickDetails(v!!, position)
                            }
                        })
            }

            else -> {

                // An unknown or null status gets an empty status label and, like the no-action
                // statuses, only a details tap.
                holder.setText(R.id.tvStatus, "订单状态：")
                        .setVisible(R.id.llBtn, false)
                        .setOnClickListener(R.id.llTop, object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                mItemClickListener?.onItemClickDetails(v!!, position)
                            }
                        })


            }
        }


    }

    /**
     * The listener is read when a click happens, not when the row is bound. Setting it after rows
     * are bound still routes their taps, and a later call replaces the previous listener.
     */
    private var mItemClickListener: BtnClickListener? = null

    /**
     * The adapter calls back through these methods. Each method receives the clicked view and the
     * adapter position of its row.
     */
    interface BtnClickListener {
        fun onItemClickPay(view: View, position: Int)
        fun onItemClickCancel(view: View, position: Int)
        fun onItemClickConfirmReceipt(view: View, position: Int)
        fun onItemClickDetails(view: View, position: Int)
    }

    /**
     * Only one listener is held at a time, and this call overwrites any earlier one.
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        this.mItemClickListener = listener
    }
}
