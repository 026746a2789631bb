/*
 * Binds each order in a delivery list to one row: order number, item counts and total, a status
 * label chosen from the order's status code, an action button shown only for some statuses, and a
 * horizontal strip of product images. Taps are not handled here; they are forwarded with the row
 * position to the BtnClickListener registered through setOnItemBtnClickListener, so the host
 * decides what a details, confirm or delete tap does. With no listener set, taps do nothing.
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

class DeliveryAdapter(
    context: Context,
    resources: MutableList<OrderManagementEntity.DataBean.ListBean>,
    layout: Int
) : MJBaseAdapter<OrderManagementEntity.DataBean.ListBean>(
    context, resources, layout
) {
    /**
     * Reassigned to a new ImageAdapter on every convert call, so it holds the image adapter of the
     * row bound most recently.
     */
    private lateinit var mMyOrderItemAdapter: ImageAdapter
    /**
     * Stays null until setOnItemBtnClickListener runs; every forwarding call goes through ?. so
     * taps before that are dropped.
     */
    private var mItemClickListener: BtnClickListener? = null

    override fun convert(
        mContext: Context,
        holder: MJBaseViewHolder,
        t: OrderManagementEntity.DataBean.ListBean,
        position: Int
    ) {
        holder.setText(R.id.tvOrderNumber, "订单编号:" + t.orderno)
        holder.setText(R.id.tvTotalProduct, "共" + t.good_count + "件")
        holder.setText(R.id.tvProductTitle, "共" + t.good_count + "件商品")
        holder.setText(R.id.tvOrderPrice, t.total_amount.toString())
        // The position captured here is the one passed to this bind, so the listener receives the
        // row index as of binding time.
        holder.setOnClickListener(R.id.rlDetails,object :View.OnClickListener{
            override fun onClick(v: View?) {
                mItemClickListener?.onItemClickDetails(v!!, position)
            }
        })
        //按钮控制
        when (t.statusX) {
            //待付款
            "1" -> {
                // Status codes are compared as strings. Only "2" and "5" show the shared
                // tvApplyRefund button, each with its own label and callback. Every other code,
                // including unknown ones, hides it.
                holder.setText(R.id.tvOrderStatus, "待付款")
                holder.setVisible(R.id.tvApplyRefund, false)
            }//待发货
            "2" -> {
                holder.setText(R.id.tvOrderStatus, "待发货")
                holder.setVisible(R.id.tvApplyRefund, true)
                holder.setText(R.id.tvApplyRefund, "确认发货")
                holder.setOnClickListener(R.id.tvApplyRefund,object :View.OnClickListener{
                    override fun onClick(v: View?) {
                        // For status "2" the button reports to onItemClickConfirm.
                        mItemClickListener?.onItemClickConfirm(v!!, position)
                    }
                })
            }//待收货
            "3" -> {
                holder.setText(R.id.tvOrderStatus, "待收货")
                holder.setVisible(R.id.tvApplyRefund, false)
            }//已收货
            "4" -> {
                holder.setText(R.id.tvOrderStatus, "已收货")
                holder.setVisible(R.id.tvApplyRefund, false)
            }//订单完成
            "5" -> {
                holder.setText(R.id.tvOrderStatus, "订单完成")
                holder.setVisible(R.id.tvApplyRefund, true)
                holder.setText(R.id.tvApplyRefund, "删除订单")
                holder.setOnClickListener(R.id.tvApplyRefund,object : View.OnClickListener{
                    override fun onClick(v: View?) {
                        // For status "5" the same button reports to onItemClickCancel.
                        mItemClickListener?.onItemClickCancel(v!!, position)
                    }
                })
            }//订单关闭
            "9" -> {
                holder.setText(R.id.tvOrderStatus, "订单关闭")
                holder.setVisible(R.id.tvApplyRefund, false)
            }
            else -> {
                // Any code outside 1–5 and 9 falls here.
                holder.setText(R.id.tvOrderStatus, "未知数据")
                holder.setVisible(R.id.tvApplyRefund, false)
            }
        }
        // A fresh empty list and image adapter are created on each bind, and the images are
        // supplied afterwards through updateData.
        val mDatas: MutableList<String> = ArrayList()
        mMyOrderItemAdapter = ImageAdapter(mContext, mDatas, R.layout.adapter_image_view)
        val listGoods: RecyclerView = holder.getView(R.id.rvImage) as RecyclerView
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        listGoods.layoutManager = linearLayoutManager
        listGoods.adapter = mMyOrderItemAdapter
        // Nested scrolling is off so the inner horizontal strip does not take vertical scrolling
        // from the outer list. A change duration of 0 removes the change animation when updateData
        // refreshes it.
        listGoods.isNestedScrollingEnabled = false
        listGoods.itemAnimator?.changeDuration = 0
        mMyOrderItemAdapter.updateData(t.good_imgs as MutableList<String>)
    }

    fun setOnItemBtnClickListener(listener: BtnClickListener) {
        mItemClickListener = listener
    }

    /**
     * Each callback receives the tapped view and the adapter position of its row.
     */
    interface BtnClickListener {
        fun onItemClickDetails(view: View, position: Int)
        fun onItemClickCancel(view: View, position: Int)
        fun onItemClickConfirm(view: View, position: Int)
    }
}
