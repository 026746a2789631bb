/*
 * Binds each pickup order to a row: fixed text for order number, item count and total, then a
 * status label and an optional action button chosen from statusX, then a horizontal strip of goods
 * images held by a nested ImageAdapter. Button and detail taps are passed, with the row position,
 * to a BtnClickListener that the host registers through setOnItemBtnClickListener.
 */
package com.selretro.lepai.adapter

import android.content.Context
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.R
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.MJBaseViewHolder
import com.selretro.lepai.bean.OrderManagementEntity

class MentionAdapter(
        context: Context,
        resources: MutableList<OrderManagementEntity.DataBean.ListBean>,
        layout: Int) :
        MJBaseAdapter<OrderManagementEntity.DataBean.ListBean>(context, resources, layout) {


    /**
     * Replaced on every convert call, so it only refers to the image adapter of the row bound most
     * recently.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter

    /**
     * Stays null until setOnItemBtnClickListener is called, and the safe calls below make taps do
     * nothing until then.
     */
    private var mItemClickListener: BtnClickListener? = null
    override fun convert(mContext: Context, holder: MJBaseViewHolder, t: OrderManagementEntity.DataBean.ListBean, position: Int) {
        // The click lambdas capture the position given at bind time, and the listener receives
        // that index.
        holder.setText(R.id.tvTiHuoID, "订单编号:" + t.orderno)
                .setText(R.id.tvGoodsNum, "共" + t.good_count + "件")
                .setText(R.id.tvAllGoodsNum, "共" + t.good_count + "件商品")
                .setText(R.id.tvPayInfoPrice, "${t.total_amount}")
                .setOnClickListener(R.id.rlDetails, View.OnClickListener { v ->
                    mItemClickListener?.onItemClickDetails(v, position)
                })
        // Each branch sets tvPhoneOut visibility explicitly because rows are reused. Only "2"
        // (confirm pickup) and "5" (delete order) show the button. Any other value, such as "6",
        // falls to the unknown-data label.
        when (t.statusX) {
            "1" -> {
                holder.setText(R.id.tvOrderStatus, "待付款")
                        .setVisible(R.id.tvPhoneOut, false)
            }
            "2" -> {
                holder.setText(R.id.tvOrderStatus, "待自提")
                        .setVisible(R.id.tvPhoneOut, true)
                        .setText(R.id.tvPhoneOut, "确认自提")
                        .setOnClickListener(R.id.tvPhoneOut, View.OnClickListener { v ->
                            mItemClickListener?.onItemClickConfirm(v, position)
                        })
            }
            "3" -> {
                holder.setText(R.id.tvOrderStatus, "待收货")
                        .setVisible(R.id.tvPhoneOut, false)
            }
            "4" -> {
                holder.setText(R.id.tvOrderStatus, "已收货")
                        .setVisible(R.id.tvPhoneOut, false)
            }
            "5" -> {
                holder.setText(R.id.tvOrderStatus, "订单完成")
                        .setVisible(R.id.tvPhoneOut, true)
                        .setText(R.id.tvPhoneOut, "删除订单")
                        .setOnClickListener(R.id.tvPhoneOut, View.OnClickListener { v ->
                            mItemClickListener?.onItemClickCancel(v, position)
                        })
            }
            "9" -> {
                holder.setText(R.id.tvOrderStatus, "订单关闭")
                        .setVisible(R.id.tvPhoneOut, false)
            }
            else -> {
                holder.setText(R.id.tvOrderStatus, "未知数据")
                        .setVisible(R.id.tvPhoneOut, false)
            }
        }
        //商品信息
        val mGoodsList: List<String> = ArrayList()
        // Each bind creates a new ImageAdapter that starts empty and is filled from good_imgs once
        // it is attached to rvImage.
        mMyOrderItemAdapter = ImageAdapter(mContext, mGoodsList, R.layout.adapter_image_view)
        val rvImage = holder.getView(R.id.rvImage) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(mContext)
        // Horizontal, so the goods images form one scrolling row inside the order item.
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvImage.layoutManager = linearLayoutManager
        //设置适配器
        rvImage.adapter = mMyOrderItemAdapter
        //解决刷新适配器 闪烁问题
        rvImage.isNestedScrollingEnabled = false
        rvImage.itemAnimator?.changeDuration=0
        mMyOrderItemAdapter.updateData(t.good_imgs as MutableList<String>)
    }

    /**
     * 按钮点击
     */
    interface BtnClickListener {
        /**
         * Called from the button shown in state "5".
         */
        fun onItemClickCancel(view: View, position: Int)
        /**
         * Called from the button shown in state "2".
         */
        fun onItemClickConfirm(view: View, position: Int)
        /**
         * Called for a tap anywhere on rlDetails, whatever the status.
         */
        fun onItemClickDetails(view: View, position: Int)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }
}
