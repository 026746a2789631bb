/*
 * Binds each PinOrder to a list row, showing its image, order number, status label, title and
 * amount. Only rows whose status is "2" show two buttons. One opens a logistics web page for that
 * order. The other sends a confirm-receipt request and, if the server reports success, removes
 * that order from the adapter's data.
 */
package com.selretro.lepai.pin.order.shequ

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.ToastHelper
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult

class PinOrderAdapter : BaseQuickAdapter<PinOrder, BaseViewHolder>(R.layout.pin_order_adapter_view) {
    override fun convert(holder: BaseViewHolder, item: PinOrder) {
        ILFactory.getLoader().loadNet(holder.getView<ImageView>(R.id.ivImage), "http://app.example/" + item.img, Config.imageOp)
        // Null text fields fall back to empty strings, so recycled rows never keep text from an
        // earlier order.
        holder.setText(R.id.tvNumber, "编号：" + (item.order_sn ?: ""))
                .setText(R.id.tvStatus, item.statusName)
                .setText(R.id.tvName, item.title ?: "")
                .setText(R.id.tvPrice, item.amount ?: "")
                .setGone(R.id.btnWuLiu, !TextUtils.equals("2", item.status))
                .setGone(R.id.btn, !TextUtils.equals("2", item.status))

        // Listeners are set again on every bind because rows are reused, and each closure captures
        // the item bound at that moment.
        holder.getView<TextView>(R.id.btnWuLiu).setOnClickListener{
            // order_type is fixed at 4 for these orders, and the order id is passed as order_id.
            val url:String = "http://app.example/index/Login/kuaidi?order_id=${item.id}&order_type=4"
            BaseWebActivity.start("物流信息",url)
        }
        holder.getView<TextView>(R.id.btn).setOnClickListener{
            val request = Config.Http.getBaseRequest()

            // confirm receipt of this order; removed from the list on success
            request.put("id", item.id)
            Config.Http.getDataApi().orderAffirm(request)
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<BaseResult>() {
                        override fun onSuccess(data: BaseResult) {
                            ToastHelper.getDEFAULT().show(data.msg)
                            if (data.isSuccess) {
                                // Removal is by the item rather than by position, so the row that
                                // goes is the one whose button was pressed.
                                remove(item)
                            }
                        }
                    })

        }
    }
}
