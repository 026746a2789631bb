/*
 * Binds each order in a list to a card showing its number, item count, total, shop name and
 * red-packet counts, plus a status label whose buttons change with the order's status string. Taps
 * on the details area and the status buttons go to one BtnClickListener with the position captured
 * at bind time. The red-packet label opens RedPacketActivity directly instead. Each bind also
 * builds a horizontal image list for the order's goods pictures.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.activity.RedPacketActivity
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.OrderListEntity

class MyOrderAdapter(context: Context) : MJBaseAdapter<OrderListEntity.DataBean>(context, ArrayList(), R.layout.adapter_my_order) {

    /**
     * Stays null until setOnItemBtnClickListener is called; every handler calls it with ?., so
     * taps before registration do nothing.
     */
    private var mItemClickListener: BtnClickListener? = null
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: OrderListEntity.DataBean, position: Int) {
        // tvDetails and tvMoney both come from good_count, e.g. 3 gives 共3件 and 共3件商品; a null
        // shop_title shows empty text. tvRed and rlLeft show only when is_packet is exactly 1,
        // while the packet counts are set either way.
        holder.setText(R.id.tvOrderNum, "订单编号:" + t.orderno)
            .setText(R.id.tvDetails, "共" + t.good_count + "件")
            .setText(R.id.tvMoney, "共" + t.good_count + "件商品")
            .setText(R.id.tv_money, t.total_amount.toString())
            .setText(R.id.shopTitle, t.shop_title ?: "")
            .setOnClickListener(R.id.rlDetails) {
                //查看详情
                mItemClickListener?.onItemClickDetails(it, position)
            }
            .setVisible(R.id.tvRed, t.is_packet == 1)
            .setVisible(R.id.rlLeft, t.is_packet == 1)
            .setText(R.id.tvTotal, "红包总量：" + t.total_packet_num)
            .setText(R.id.tvSurplus, "剩余红包：" + t.packet_num)
            .setOnClickListener(R.id.tvRed) {
                // Passes this order's id as a string under orderId; FLAG_ACTIVITY_NEW_TASK lets
                // the start work when mContext is not an Activity.
                mContext.startActivity(
                    Intent(mContext, RedPacketActivity::class.java)
                        .putExtra("orderId",getItem(position).id.toString())
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                )
            }
            .setVisible(R.id.btnWuLiu,false)
        // The logistics button is hidden above for every order, and only status "4" shows it
        // again. Each branch sets both btnSend and btnCancel visibility, so a reused holder keeps
        // no buttons from an earlier order. Statuses are compared as strings: "1" shows pay and
        // cancel, "3" confirm receipt, "4" review, and "9", "5" or any other value hide both
        // buttons.
        when (t.statusX) {
            "9" -> {
                //订单关闭
                holder.setText(R.id.tvOrderStatus, "订单关闭").setVisible(R.id.btnSend, false)
                    .setVisible(R.id.btnCancel, false)
            }
            "1" -> {
                //待付款
                holder.setText(R.id.tvOrderStatus, "待付款").setVisible(R.id.btnSend, true)
                    .setVisible(R.id.btnCancel, true)
                    .setText(R.id.btnSend,"立即支付")
                    .setText(R.id.btnCancel,"取消订单")
                    .setOnClickListener(R.id.btnSend) {
                        //支付
                        mItemClickListener?.onItemClickPay(it, position)
                    }
                    .setOnClickListener(R.id.btnCancel) {
                        //取消订单
                        mItemClickListener?.onItemClickCancel(it, position)
                    }
            }
            "2" -> {
                //待发货
                holder.setText(R.id.tvOrderStatus, "待发货").setVisible(R.id.btnSend, false)
                    .setVisible(R.id.btnCancel, false)
                    .setText(R.id.btnSend,"申请退款")
                    .setOnClickListener(R.id.btnSend) {
                        //退货
                        mItemClickListener?.onItemClickReturns(it, position)
                    }
            }
            "3" -> {
                //待收货
                holder.setText(R.id.tvOrderStatus, "待收货").setVisible(R.id.btnSend, true)
                    .setVisible(R.id.btnCancel, false)
                    .setVisible(R.id.btnWuLiu,false)
                    .setText(R.id.btnSend,"确认收货")
                    .setText(R.id.btnCancel,"申请退款")
                    .setOnClickListener(R.id.btnWuLiu) {
                        //物流
                        mItemClickListener?.onWuLiu(t)
                    }
                    .setOnClickListener(R.id.btnSend) {
                        //确认收货
                        mItemClickListener?.onItemClickConfirmReceipt(it, position)
                    }
                    .setOnClickListener(R.id.btnCancel) {
                        //退货
                        mItemClickListener?.onItemClickReturns(it, position)
                    }
            }
            "4" -> {
                //已收货
                holder.setText(R.id.tvOrderStatus, "已收货").setVisible(R.id.btnSend, true)
                    .setVisible(R.id.btnCancel, false)
                    .setVisible(R.id.btnWuLiu,true)
                    .setText(R.id.btnSend,"去评价")
                    .setText(R.id.btnCancel,"申请退款")
                    .setOnClickListener(R.id.btnWuLiu) {
                        //物流
                        mItemClickListener?.onWuLiu(t)
                    }
                    .setOnClickListener(R.id.btnSend) {
                        //评价
                        mItemClickListener?.onItemClickEvaluation(it, position)
                    }
                    .setOnClickListener(R.id.btnCancel) {
                        //退货
                        mItemClickListener?.onItemClickReturns(it, position)
                    }
            }
            "5" -> {
                //订单完成
                holder.setText(R.id.tvOrderStatus, "订单完成").setVisible(R.id.btnSend, false)
                    .setVisible(R.id.btnCancel, false)
            }
            else -> {
                //未知状态
                holder.setText(R.id.tvOrderStatus, "未知数据").setVisible(R.id.btnSend, false)
                    .setVisible(R.id.btnCancel, false)
            }
        }
        //设置图片
        val imgData = ArrayList<String>()
        // Every bind creates a new ImageAdapter with an empty list and stores it in the field,
        // replacing the previous one.
        mMyOrderItemAdapter = ImageAdapter(mContext, imgData, R.layout.adapter_image_view)
        val view = holder.getView(R.id.rvImage) as RecyclerView
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view.layoutManager = layoutManager
        view.adapter = mMyOrderItemAdapter
        // The inner list takes no part in nested scrolling, and a zero change duration skips the
        // change animation when its images are updated.
        view.isNestedScrollingEnabled = false
        view.itemAnimator?.changeDuration = 0
        // A null good_imgs shows no images; otherwise a mutable copy of the list goes to the inner
        // adapter.
        mMyOrderItemAdapter.updateData(t.good_imgs?.toMutableList() ?: ArrayList())

    }

    //你的订单子条目的适配器
    private lateinit var mMyOrderItemAdapter: ImageAdapter

    /**
     * Replaces any earlier listener, since only one is held.
     */
    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    /**
     * Each callback except onWuLiu gets the tapped view and the bound position; onWuLiu gets the
     * whole order.
     */
    interface BtnClickListener {
        fun onItemClickDetails(view: View, position: Int)
        fun onItemClickPay(view: View, position: Int)//支付
        fun onItemClickCancel(view: View, position: Int)//取消
        fun onItemClickConfirmReceipt(view: View, position: Int)
        fun onItemClickReturns(view: View, position: Int)
        fun onItemClickEvaluation(view: View, position: Int)
        fun onWuLiu(order : OrderListEntity.DataBean)
    }
}
