/*
 * Confirms a group-buy purchase. The product image, name and price come from intent extras, and
 * the user picks a delivery address in ShippingAddressActivity. The pay button then sends the
 * product id and the address id to sheQuPinProductPay, and a successful response closes
 * SheQuPinProductDetailActivity and this screen. Between initView and onDestroy the activity is
 * registered on the default EventBus. An EventBean with eventType 33 carries a payment result and
 * follows the same path on success.
 */
package com.selretro.lepai.pin.shequ

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import com.selretro.lepai.R
import com.selretro.lepai.activity.ShippingAddressActivity
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.group_order_confirm_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class PinOrderConfirmActivity : CommonActivity() {

    private var addressId = ""
    private val mAliPayHelper: AliPayHelper by lazy {
        AliPayHelper()
    }
    private val mWxPayHelper: WxPayHelper by lazy {
        WxPayHelper()
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }

        // Paired with the unregister in onDestroy; onEvent receives payment events only while
        // registered.
        EventBus.getDefault().register(this)

        ILFactory.getLoader().loadCorner(intent.getStringExtra("img") ?: "", ivImage, 10, Config.imageOp)
        tvName.text = intent.getStringExtra("name")
        productPrice.text = intent.getStringExtra("price")
        // Quantity is fixed at one; the price text is shown exactly as passed in the "price"
        // extra.
        tvCount.text = "x1"
    }

    override fun bindEvent() {
        addressView.setOnClickListener {
            // Request code 1001 with type "1" is matched in onActivityResult, which expects the
            // chosen address back under the "address" extra.
            startActivityForResult(
                Intent(context, ShippingAddressActivity::class.java)
                    .putExtra("type", "1"), 1001
            )
        }
    }

    override fun initData() {
        btnPay.setOnClickListener {
            submit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both the request code and the result code must be 1001; any other result, such as
        // leaving the picker without choosing, keeps the previous address.
        if (requestCode == 1001 && resultCode == 1001 && data != null) {
            // Hard cast, so an "address" extra of another type throws ClassCastException.
            val bean = data.getSerializableExtra("address") as MyAddressEntity.DataBean
            addressId = bean.id.toString()
            userName.text = bean.name.toString()
            tvPhone.text = bean.phone.toString()
            // Region name and street address are joined with no separator.
            tvAddress.text = bean.sca_name + bean.address
        }
    }

    private fun submit() {
        // Without an address no pay request is made; the picker is reopened instead, and submit
        // must be tapped again after choosing.
        if (addressId.isEmpty()) {
            toast("请选择收获地址")
            startActivityForResult(
                Intent(context, ShippingAddressActivity::class.java)
                    .putExtra("type", "1"), 1001
            )
            return
        }
        // Sets the keys id and address_id on the map from baseRequest; productId comes from the
        // launching intent.
        val params = Config.Http.baseRequest
        params["id"] = intent.getStringExtra("productId")
        params["address_id"] = addressId
        showLoading("支付中")

        Config.Http.dataApi.sheQuPinProductPay(params)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseResult>() {
                override fun onSuccess(data: BaseResult) {
                    // Loading is hidden on both branches; when the server refuses, the message
                    // from the response is shown instead of closing.
                    if (data.isSuccess) {
                        hideLoading()
                        AppManager.finishActivity(SheQuPinProductDetailActivity::class.java)
                        toast("支付成功")
                        finish()
                    } else {
                        hideLoading()
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    // The base onFail runs first, then the loading dialog is dismissed so the user
                    // can retry.
                    hideLoading()
                }
            })
    }

    override fun contentViewId(): Int {
        return R.layout.group_order_confirm_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only event type 33 is handled, and the work is posted to uiHandler rather than done
        // inside the subscriber call.
        if (bean.eventType == 33) {
            // position carries the result: "0" repeats the success path of submit, "-1" and "-2"
            // only dismiss loading with a toast, and null or any other value does nothing.
            uiHandler.post {
                // 支付回调
                when (bean.position ?: return@post) {
                    "0" -> {
                        hideLoading()
                        AppManager.finishActivity(SheQuPinProductDetailActivity::class.java)
                        toast("支付成功")
                        finish()
                    }
                    "-1" -> {
                        hideLoading()
                        toast("支付失败")
                        // 失败
                    }
                    "-2" -> {
                        hideLoading()
                        toast("用户取消支付")
                        // 取消
                    }
                }
            }
        }
    }
}
