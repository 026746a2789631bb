/*
 * Confirms the purchase of one item and sends the payment request. It shows the image, name and
 * price passed in by the caller, with the quantity fixed at x1. The user picks an address through
 * ShippingAddressActivity using request code 1001, and submit refuses to send until an address id
 * has come back that way. The outcome arrives in one of two ways: the network response, or an
 * EventBus event with eventType 33. Either path ends the same way on success, by closing
 * DuoBaoProductDetailActivity and then this screen. The bus registration made in initView is
 * paired with the unregistration in onDestroy.
 */
package com.selretro.lepai.pin.duobao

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
import android.content.Intent
import com.selretro.lepai.R
import com.selretro.lepai.activity.ShippingAddressActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyAddressEntity
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DuoBaoOrderConfirmActivity: CommonActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        EventBus.getDefault().register(this)
        // A missing "img" extra becomes an empty string rather than null. The image is drawn with
        // a corner value of 10.
        ILFactory.getLoader().loadCorner(intent.getStringExtra("img") ?: "", findViewById<ImageView>(R.id.ivImage), 10, Config.imageOp)
        findViewById<TextView>(R.id.tvName).text = intent.getStringExtra("name")
        findViewById<TextView>(R.id.productPrice).text = intent.getStringExtra("price")
        findViewById<TextView>(R.id.tvCount).text = "x1"
    }

    override fun initData() {
        findViewById<TextView>(R.id.btnPay).setOnClickListener {
            submit()
        }
    }

    override fun bindEvent() {
        findViewById<LinearLayout>(R.id.addressView).setOnClickListener {
            // Opens the address picker with type "1". The 1001 request code is what
            // onActivityResult checks to recognise the reply.
            startActivityForResult(Intent(context, ShippingAddressActivity::class.java).putExtra("type", "1"), 1001)
        }
    }

    /**
     * Stays empty until a picked address is returned; submit treats empty as "no address chosen".
     */
    private var addressId = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 1001, and there must be data. Any
        // other return, such as leaving the picker without choosing, keeps the previous address
        // and addressId.
        if (requestCode == 1001 && resultCode == 1001 && data != null) {
            val dataBean: MyAddressEntity.DataBean = data.getSerializableExtra("address") as MyAddressEntity.DataBean
            addressId = dataBean.id.toString()
            findViewById<TextView>(R.id.userName).text = dataBean.name.toString()
            findViewById<TextView>(R.id.tvPhone).text = dataBean.phone.toString()
            // The two parts are joined with no separator between them.
            findViewById<TextView>(R.id.tvAddress).text = (dataBean.sca_name + dataBean.address)
        }
    }

    private fun submit() {
        // With no address chosen, the request is not sent. The user is told why and sent straight
        // back to the picker under the same request code.
        if (addressId.isEmpty()) {
            toast("请选择收获地址")
            startActivityForResult(Intent(context, ShippingAddressActivity::class.java).putExtra("type", "1"), 1001)
            return
        }
        val map = Config.Http.baseRequest
        // The product id comes from the "productId" extra and the address from the picker result.
        map["id"] = intent.getStringExtra("productId")
        map["address_id"] = addressId
        showLoading("支付中")
        val auditObservable =
            Config.Http.getDataApi().treasureProductPay(map)
        auditObservable
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseResult>() {
                override fun onSuccess(data: BaseResult) {
                    // The loading dialog is hidden on both branches. Only a successful result
                    // closes the detail screen and this one; otherwise the server's msg is shown
                    // and the user can retry.
                    if (data.isSuccess) {
                        hideLoading()
                        AppManager.finishActivity(DuoBaoProductDetailActivity::class.java)
                        toast("支付成功")
                        finish()
                    } else {
                        hideLoading()
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    // After the base failure handling, only the loading dialog is removed and the
                    // screen stays open for another attempt.
                    super.onFail(error)
                    hideLoading()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * With no thread mode given, EventBus calls this on the thread that posted the event. The UI
     * work is therefore posted to uiHandler.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 33) {
            uiHandler.post(Runnable {
                // "0" matches the success path of submit. "-1" and "-2" only hide the loading
                // dialog and show a message. Any other position value does nothing.
                when (bean.position) {
                    "0" -> {
                        hideLoading()
                        AppManager.finishActivity(DuoBaoProductDetailActivity::class.java)
                        toast("支付成功")
                        finish()
                    }
                    "-1" -> {
                        hideLoading()
                        toast("支付失败")
                    }
                    "-2" -> {
                        hideLoading()
                        toast("用户取消支付")
                    }
                }
            })
        }
    }

    override fun contentViewId(): Int {
        return R.layout.group_order_confirm_activity
    }
}
