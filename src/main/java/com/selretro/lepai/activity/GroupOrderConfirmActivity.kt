/*
 * Confirms a group-buy order by showing the product passed in the launching Intent, collecting a
 * shipping address and then placing the order and starting payment for the type the user picks.
 * initView reads the extras and registers on EventBus, and the address picker reports back through
 * onActivityResult, which sets addressId. submit refuses to go on while addressId is empty, then
 * opens PayTypeDialog and sends groupPlace. Type "1" completes on the server reply, type "2" hands
 * off to AliPayHelper, and type "3" hands off to WxPayHelper, whose outcome arrives later as an
 * EventBean handled by onEvent.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.dialog.PayTypeDialog
import com.selretro.lepai.pin.store.GroupBuyDetailActivity
import com.selretro.lepai.wxapi.WxPayHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class GroupOrderConfirmActivity : CommonActivity() {
    /**
     * Copied from the Intent in initView and sent unchanged as the "type" request field.
     */
    var buyType = ""
    var siteId = ""
    /**
     * Stays empty until an address comes back from ShippingAddressActivity; submit treats empty as
     * "no address chosen".
     */
    var addressId = ""
   /**
    * Lazy, so neither payment helper is built unless its payment branch runs.
    */
   private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
   private val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        // Must be paired with the unregister in onDestroy; without registration onEvent would
        // never receive the WeChat payment outcome.
        EventBus.getDefault().register(this)
        // The launching Intent must carry buyType and siteId; the non-null assertions throw
        // otherwise.
        buyType = intent.getStringExtra("buyType")!!
        siteId = intent.getStringExtra("siteId")!!
        // A missing image extra becomes an empty string rather than null.
        val url = intent.getStringExtra("img") ?: ""
        ILFactory.getLoader().loadCorner(url, findViewById(R.id.ivImage), 10, Config.imageOp)

        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.productPrice).text = intent.getStringExtra("price")
        findViewById<TextView>(R.id.tvCount).text = intent.getStringExtra("name1")
    }

    override fun contentViewId(): Int {
        return R.layout.group_order_confirm_activity
    }

    override fun bindEvent() {
        findViewById<LinearLayout>(R.id.addressView).setOnClickListener {
            // Request code 1001 and type "1" must match what onActivityResult checks for.
            startActivityForResult(Intent(context, ShippingAddressActivity::class.java).putExtra("type", "1"), 1001)
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.btnPay).setOnClickListener {
            submit()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must equal 1001, so a cancelled picker or any other result leaves the current
        // address untouched.
        if (requestCode == 1001 && resultCode == 1001 && data != null) {
            // The "address" extra is cast directly, so it must hold a MyAddressEntity.DataBean.
            val bean = data.getSerializableExtra("address") as MyAddressEntity.DataBean
            // Concatenating with "" turns the numeric id into the String sent as address_id.
            addressId = "" + bean.id
            findViewById<TextView>(R.id.userName).text = "" + bean.name
            findViewById<TextView>(R.id.tvPhone).text = "" + bean.phone
            findViewById<TextView>(R.id.tvAddress).text = "" + bean.sca_name + bean.address
        }
    }

    private fun submit() {
        if (addressId.isEmpty()) {
            toast("请选择收获地址")
            // Reopens the picker so the user can choose an address right away instead of tapping
            // the address row.
            startActivityForResult(Intent(context, ShippingAddressActivity::class.java).putExtra("type", "1"), 1001)
            return
        }
        // The request map is rebuilt on each pay-type choice, so a repeat attempt picks up the
        // current addressId.
        PayTypeDialog(context).showView(object : PayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                val map = Config.Http.getBaseRequest()
                map.put("type", buyType)
                map.put("site_id", siteId)
                map.put("pay_type", type)
                // The group id is read from the "productId" extra at submit time, not in initView.
                map.put("group_id", intent.getStringExtra("productId"))
                map.put("address_id", addressId)
                showLoading("支付中")
                // Binding to the lifecycle ties the request to this screen before it subscribes.
                Config.Http.getDataApi().groupPlace(map)
                    .compose(bindToLifecycle<RechargePayEntity>())
                    .compose(RxUtils.applySchedulers<RechargePayEntity>())
                    .subscribe(object : XSubscriber<RechargePayEntity>() {
                        override fun onSuccess(data: RechargePayEntity) {
                            if (data.isSuccess) {
                                if (data.data != null) {
                                    val payData = data.data!!
                                    // Only "1", "2" and "3" are handled; for "1" the successful
                                    // server reply itself ends the flow.
                                    when (type) {
                                        "1" -> {
                                            hideLoading()
                                            AppManager.finishActivity(GroupBuyDetailActivity::class.java)
                                            toast("支付成功")
                                            finish()
                                        }
                                        "2" -> {
                                            // A null pay_str is passed as an empty string.
                                            mAliPayHelper.aliPay(payData.pay_str?:"", context, object : AliPayHelper.PayListener {
                                                override fun onError() {
                                                    // Each Alipay callback posts its work to uiHandler
                                                    // before it touches the loading view, shows a toast
                                                    // or finishes.
                                                    uiHandler.post(object : Runnable {
                                                        override fun run() {
                                                            hideLoading()
                                                            toast("支付失败")
                                                        }
                                                    })
                                                }

                                                override fun onSuccess() {
                                                    uiHandler.post(object : Runnable {
                                                        override fun run() {
                                                            hideLoading()
                                                            AppManager.finishActivity(GroupBuyDetailActivity::class.java)
                                                            toast("支付成功")
                                                            finish()
                                                        }
                                                    })
                                                }

                                                override fun onCancel() {
                                                    uiHandler.post(object : Runnable {
                                                        override fun run() {
                                                            hideLoading()
                                                            toast("用户已取消支付")
                                                        }
                                                    })
                                                }
                                            })
                                        }
                                        "3" -> {
                                            // Loading is not hidden here; the WeChat outcome is
                                            // handled in onEvent.
                                            if (mWxPayHelper.judgeCanGo())
                                                mWxPayHelper.wxPay(payData)
                                        }
                                    }
                                } else {
                                    hideLoading()
                                    toast("data is empty")
                                }
                            } else {
                                hideLoading()
                                toast(data.getMsg())
                            }

                        }

                        override fun onFail(error: NetError) {
                            // The base handler runs first, and then the "支付中" loading view is
                            // dismissed.
                            super.onFail(error)
                            hideLoading()
                        }
                    })
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only event type 33 is handled, and every other EventBean is ignored.
        if (bean.eventType == 33) {
            uiHandler.post(object : Runnable {
                override fun run() {
                    // Any position other than these three does nothing, so the loading view stays
                    // up.
                    when (bean.position) {
                        "0" -> {//0支付成功
                            hideLoading()
                            AppManager.finishActivity(GroupBuyDetailActivity::class.java)
                            toast("支付成功")
                            finish()
                        }
                        "-1" -> {//支付失败
                            hideLoading()
                            toast("支付失败")
                        }
                        "-2" -> {//取消支付
                            hideLoading()
                            toast("用户取消支付")
                        }
                    }
                }
            })
        }

    }

}
