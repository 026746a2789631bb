/*
 * Binds group-buy order rows for a list and picks each row's action buttons from the order's
 * status string. Every bind fills the image and text fields, then a status branch sets the main
 * button's text, visibility and click handler. The cancel, delete and confirm-receipt handlers
 * send order_id to the data API. On a successful result they drop the order from the adapter. On a
 * failed result they only show the server's message as a toast.
 */
package com.selretro.lepai.adapter

import android.content.Intent
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.ToastHelper
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.holder.XViewHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.selretro.lepai.R
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.activity.GroupEvaluateEditorActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.GroupOrder

/**
 * 拼团订单列表Adapter
 */
class GroupOrderAdapter : XBaseAdapter<GroupOrder>() {

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun getViewHolder(viewGroup: ViewGroup, viewType: Int): XViewHolder {
        return XViewHolder(buildHolderView(viewGroup, R.layout.group_order_adapter_view))
    }

    /**
     * Holders are recycled, so each status branch below sets both buttons' visibility again. This
     * keeps a row from showing buttons left over from the order it displayed before.
     */
    override fun onBindMyViewHolder(viewHolder: XViewHolder, data: GroupOrder, position: Int) {
        ILFactory.getLoader().loadNet(viewHolder.getView(R.id.headView) as ImageView, data.packge_img ?: "", Config.imageOp)
        // Null text fields fall back to empty strings. The state label comes from statusName,
        // while the button logic below switches on status.
        viewHolder.setText(R.id.orderNo, "编号：${data.order_sn ?: ""}")
                .setText(R.id.orderState, data.statusName)
                .setText(R.id.tvTitle, data.packge_name ?: "")
                .setText(R.id.price, data.price ?: "")
                .setVisibility(R.id.btnWuLiu, false)
        // status is matched as a string. Null or any value other than 1, 2, 3, 4, 6 or 7 falls to
        // else, which hides both buttons.
        when (data.status) {
            "1" -> {
                // Status 1 offers cancellation through groupCancel.
                viewHolder.setText(R.id.btn, "取消拼团")
                        .setVisibility(R.id.btn, true)
                        .setVisibility(R.id.btnWuLiu, false)
                        .setOnClickListener(R.id.btn, View.OnClickListener {
                            // The request is the shared base request map with order_id added, and
                            // the call passes through RxUtils.applySchedulers before subscribing.
                            Config.Http.getDataApi()
                                    .groupCancel(Config.Http.getBaseRequest().apply { put("order_id", data.id) })
                                    .compose(RxUtils.applySchedulers())
                                    .subscribe(object : XSubscriber<BaseResult>() {
                                        override fun onSuccess(resut: BaseResult) {
                                            if (resut.isSuccess) {
                                                // The row is removed by the captured item rather
                                                // than by position, so the right order is dropped
                                                // even if the list shifted after this bind.
                                                removeData(data)
                                            } else {
                                                // On failure the row stays and the server's msg is
                                                // shown.
                                                ToastHelper.getDEFAULT().show(resut.msg)
                                            }
                                        }
                                    })
                        })
            }
            "2" -> {
                // Status 2 offers no action on either button.
                viewHolder.setVisibility(R.id.btn, false)
                        .setVisibility(R.id.btnWuLiu, false)
            }
            "3" -> {
                // Statuses 3 and 4 run the same delete flow through groupOrderDel, removing the
                // row when the result is successful.
                viewHolder.setVisibility(R.id.btn, true)
                        .setVisibility(R.id.btnWuLiu, false)
                        .setText(R.id.btn, "删除订单")
                        .setVisibility(R.id.btn, true)
                        .setOnClickListener(R.id.btn, View.OnClickListener {
                            Config.Http.getDataApi()
                                    .groupOrderDel(Config.Http.getBaseRequest().apply { put("order_id", data.id) })
                                    .compose(RxUtils.applySchedulers())
                                    .subscribe(object : XSubscriber<BaseResult>() {
                                        override fun onSuccess(resut: BaseResult) {
                                            if (resut.isSuccess) {
                                                removeData(data)
                                            } else {
                                                ToastHelper.getDEFAULT().show(resut.msg)
                                            }
                                        }
                                    })
                        })
            }
            "4" -> {
                // This is the same as status 3: it deletes through groupOrderDel and removes the
                // row on success.
                viewHolder.setVisibility(R.id.btn, true)
                        .setVisibility(R.id.btnWuLiu, false)
                        .setText(R.id.btn, "删除订单")
                        .setVisibility(R.id.btn, true)
                        .setOnClickListener(R.id.btn, View.OnClickListener {
                            Config.Http.getDataApi()
                                    .groupOrderDel(Config.Http.getBaseRequest().apply { put("order_id", data.id) })
                                    .compose(RxUtils.applySchedulers())
                                    .subscribe(object : XSubscriber<BaseResult>() {
                                        override fun onSuccess(resut: BaseResult) {
                                            if (resut.isSuccess) {
                                                removeData(data)
                                            } else {
                                                ToastHelper.getDEFAULT().show(resut.msg)
                                            }
                                        }
                                    })
                        })
            }
            "6" -> {
                // Status 6 shows both buttons. The logistics button opens a web page for this
                // order with order_type=2, and the main button confirms receipt.
                viewHolder.setText(R.id.btnWuLiu, "查看物流").setVisibility(R.id.btnWuLiu, true)
                        .setOnClickListener(R.id.btnWuLiu, View.OnClickListener {
                            BaseWebActivity.start("物流信息", "http://shop.example/index/Login/kuaidi?order_id=${data.id}&order_type=2")
                        })
                viewHolder.setText(R.id.btn, "确认收货")
                        .setVisibility(R.id.btn, true)
                        .setOnClickListener(R.id.btn, View.OnClickListener {
                            // A successful groupReceipt also removes the row from this list, so a
                            // received order leaves this adapter instead of being re-bound with a
                            // new status.
                            Config.Http.getDataApi()
                                    .groupReceipt(Config.Http.getBaseRequest().apply { put("order_id", data.id) })
                                    .compose(RxUtils.applySchedulers())
                                    .subscribe(object : XSubscriber<BaseResult>() {
                                        override fun onSuccess(resut: BaseResult) {
                                            if (resut.isSuccess) {
                                                removeData(data)
                                            } else {
                                                ToastHelper.getDEFAULT().show(resut.msg)
                                            }
                                        }
                                    })
                        })
            }
            "7" -> {
                // The evaluate button is visible only when is_evaluate is 0.
                viewHolder.setVisibility(R.id.btn, data.is_evaluate == 0)
                        .setText(R.id.btn, "去评价")
                        .setVisibility(R.id.btnWuLiu, false)
                        .setOnClickListener(R.id.btn, View.OnClickListener {
                            // The orderId extra carries order_sn, while the id extra carries id.
                            Intent(viewHolder.context, GroupEvaluateEditorActivity::class.java)
                                    .putExtra("orderId", data.order_sn)
                                    .putExtra("id", data.id)
                                    .putExtra("img", data.packge_img)
                                    .apply {
                                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the
                                        // holder's context is not an Activity.
                                        flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        viewHolder.context.startActivity(this)
                                    }
                        })
            }
            else -> {
                viewHolder.setVisibility(R.id.btn, false)
                        .setVisibility(R.id.btnWuLiu, false)
            }
        }
    }
}
