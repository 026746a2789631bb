/*
 * Shows a non-cancelable dialog where the user picks a recharge amount from a server list and pays
 * for a live room by WeChat or Alipay. showView fetches the amounts, fills the grid adapter,
 * selects the first row and only then shows the dialog. The OK button reads the selected row's
 * "id" and calls pay, which creates a server order and passes its payment data to the chosen
 * helper. Alipay reports back through a callback, while WeChat's result arrives as an EventBus
 * event handled by onEvent. EventBus registration is tied to show and dismiss, so events are
 * received only while the dialog is open.
 */
package com.selretro.lepai.live

import android.app.Activity
import android.content.Context
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.ToastHelper
import android.majiaqi.lib.ui.recycle.holder.CommonViewHolder
import android.view.View
import androidx.collection.ArrayMap
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.BaseDialog
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.wxapi.PayConfig
import com.selretro.lepai.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.pay_live_room_view.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Takes an Activity rather than a plain Context because the same reference is passed to the Alipay
 * helper when a payment starts.
 */
class PayLiveRoomView(var context : Activity) : BaseDialog(context) {

           /**
            * Lazy, so each helper is built only on its first use: the WeChat one at the first OK
            * press with WeChat selected, the Alipay one at the first Alipay payment.
            */
           internal val mAliPayHelper by lazy {
               AliPayHelper()
           }

           internal val mWxPayHelper by lazy {
               WxPayHelper()
           }

           /**
            * Created in reader and null before that, so every call goes through ?. and does
            * nothing until the view is built.
            */
           private var mAdapter : Adapter ? = null
           /**
            * Set by showView before the amounts request and sent as room_code with each recharge
            * order.
            */
           private var roomId : String = ""

           override fun reader(context: Context, view: View) {
                   // Back press and outside touches do not close the dialog; only btnCancel or a
                   // successful payment dismisses it.
                   setCancelable(false)
                   mAdapter = Adapter()
                   dataView.layoutManager = GridLayoutManager(context,2)
                   dataView.adapter = mAdapter
                   mAdapter?.setOnItemClickListener(object : OnItemClickListener{
                           override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                                   // Only moves the highlight; the selected row is read back when
                                   // OK is pressed.
                                   mAdapter?.click(position)
                           }
                   })
                   // WeChat is preselected each time the view is built.
                   payGroup.check(R.id.btnWx)
                   btnCancel.setOnClickListener{
                           dismiss()
                   }
                   btnOk.setOnClickListener{
                           // Null when the list is empty, so the id check below covers an empty
                           // list as well as a row without an "id" key.
                           val glod = mAdapter?.get()
                           val id = glod?.get("id")
                           if(id.isNullOrEmpty()){
                                   ToastHelper.DEFAULT.show("请选择购买")
                                   return@setOnClickListener
                           }
                           if(payGroup.checkedRadioButtonId == R.id.btnWx){
                                   // If judgeCanGo returns false, nothing follows and no order is
                                   // created.
                                   if(mWxPayHelper.judgeCanGo())
                                   pay(PayConfig.wxPay,id)
                           }else {
                                   // Any checked button other than btnWx leads to Alipay.
                                   pay(PayConfig.aliPay, id)
                           }
                   }
           }


            /**
             * Assigned by showView only after the amounts load; onTrue is called on success from
             * either payment path.
             */
            internal var listener : DialogEvent ? = null
           interface DialogEvent{
                   fun onCancel()
                   fun onTrue()
           }

    /**
     * Creates the order on the server first, because the payment string or parameters each SDK
     * needs come back in the response.
     */
    private fun pay(payType : String,rechargeId : String){
            Config.Http.dataApi
                    .liveRecharge(Config.Http.baseRequest.apply {
                            put("pay_type",payType)
                            put("id",rechargeId)
                            put("room_code", this@PayLiveRoomView.roomId)
                    })
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<RechargePayEntity>() {
                            override fun onSuccess(data: RechargePayEntity) {
                                    if (data.isSuccess) {
                                            if(data.data != null){
                                                    if(payType == PayConfig.aliPay){
                                                            // A missing pay_str is passed on as an empty string
                                                            // instead of stopping the call.
                                                            mAliPayHelper.aliPay(data.data?.pay_str ?: "",context,object : AliPayHelper.PayListener{
                                                                    override fun onCancel() {
                                                                            ToastHelper.DEFAULT.show("用户已取消支付")
                                                                    }

                                                                    override fun onSuccess() {
                                                                            ToastHelper.DEFAULT.show("支付成功")
                                                                            // The listener runs before dismiss, which also
                                                                            // unregisters the dialog from EventBus.
                                                                            listener?.onTrue()
                                                                            dismiss()
                                                                    }

                                                                    override fun onError() {
                                                                            ToastHelper.DEFAULT.show("支付失败")
                                                                    }
                                                            })
                                                    }else if(payType == PayConfig.wxPay){
                                                            // This only starts the WeChat payment; the success
                                                            // toast, the listener call and dismiss happen in
                                                            // onEvent when the result event arrives.
                                                            mWxPayHelper.wxPay(data.data!!)
                                                    }
                                            }else{
                                                ToastHelper.DEFAULT.show("支付参数 is empty")
                                            }
                                    } else {
                                           // On server failure its message is shown and the dialog
                                           // stays open, so the user can try again.
                                           ToastHelper.DEFAULT.show(data.msg)
                                    }
                            }
                    })
    }

           // Payment result event: "0" success, "-1" failure, "-2" cancelled by user
           @Subscribe
           fun onEvent(bean : EventBean){
                   // Events of any other type are ignored, and so are position values other than
                   // the three handled below.
                   if(bean.eventType == 33){
                           when(bean.position){
                                   "0"->{
                                       ToastHelper.DEFAULT.show("支付成功")
                                       listener?.onTrue()
                                       // Dismissing also unregisters, so later events no longer
                                       // reach this dialog.
                                       dismiss()
                                   }
                                   "-1"-> ToastHelper.DEFAULT.show("支付失败")
                                   "-2"-> ToastHelper.DEFAULT.show("用户取消支付")
                           }
                   }
           }

           override fun show() {
                   // Registering before super.show lets onEvent receive a WeChat result as soon as
                   // the dialog is visible; it pairs with the unregister in dismiss.
                   EventBus.getDefault().register(this)
                   super.show()
           }

           override fun dismiss() {
                   super.dismiss()
                   EventBus.getDefault().unregister(this)
           }

           /**
            * Does nothing while the dialog is visible. Otherwise it shows the dialog only after a
            * non-empty list arrives, so a failed or empty response leaves it hidden and keeps the
            * previous listener.
            */
           fun showView(listener: DialogEvent? = null,roomId : String){
                   if(!isShowing){
                           this@PayLiveRoomView.roomId = roomId
                           Config.Http.dataApi
                                   .rechargeValue(Config.Http.baseRequest)
                                   .compose(RxUtils.applySchedulers())
                                   .subscribe(object : XSubscriber<BaseListResult<ArrayMap<String,String>>>(){
                                           override fun onSuccess(data: BaseListResult<ArrayMap<String, String>>) {
                                                   if(data.isSuccess()){
                                                           if(data.data.isEmpty()){
                                                                   ToastHelper.DEFAULT.show("未获取到充值面额")
                                                           }else {
                                                                   // The selection is reset before the new list is set;
                                                                   // for example, a four-item list opens with item 0
                                                                   // highlighted.
                                                                   mAdapter?.click(0)
                                                                   mAdapter?.setList(data.data)
                                                                   this@PayLiveRoomView.listener = listener
                                                                   // Checked again because the request is asynchronous
                                                                   // and the dialog may have been shown in the
                                                                   // meantime.
                                                                   if(!isShowing) show()
                                                           }
                                                   }else{
                                                           ToastHelper.DEFAULT.show(data.msg)
                                                   }
                                           }
                                   })
                   }
           }

            override fun getView(): Int  = R.layout.pay_live_room_view

    private class Adapter : BaseQuickAdapter<ArrayMap<String, String>,CommonViewHolder>(R.layout.item_glod) {

            /**
             * Position of the highlighted row; it starts at 0 and only click changes it.
             */
            private var index : Int = 0
            /**
             * Compares index with the holder's position: the selected row gets the gold_bg
             * background and white text, and the others get gold_bg_white and color_6. Missing
             * title or price fields are shown as empty, with the price after a ￥ sign.
             */
            override fun convert(holder: CommonViewHolder, item: ArrayMap<String, String>) {
                    holder.setText(R.id.title,item["title"] ?: "")
                            .setText(R.id.value,"￥${item["price"] ?: ""}")
                            .setBackgroundResource(R.id.rootView,if(index == holder.adapterPosition) R.drawable.gold_bg else R.drawable.gold_bg_white)
                            .setTextColor(R.id.title,ContextCompat.getColor(context,if(index == holder.adapterPosition) R.color.white else R.color.color_6))
                            .setTextColor(R.id.value,ContextCompat.getColor(context,if(index == holder.adapterPosition) R.color.white else R.color.color_6))
            }

            fun click(position: Int){
                    this.index = position
                    // Redraws every row, because both the old and the new selected rows change
                    // colors.
                    notifyDataSetChanged()
            }

            /**
             * Returns the highlighted row's map, or null when the list is empty.
             */
            fun get() : ArrayMap<String,String> ? {
                    if(data.isNotEmpty()){
                            return data[index]
                    }
                    return null
            }

    }
}
