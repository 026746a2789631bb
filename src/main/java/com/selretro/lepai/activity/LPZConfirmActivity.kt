/*
 * Shows a resale order passed in the launching intent and requires a shipping address before
 * paying. It then submits the order with the chosen pay type and finishes on success. The address
 * comes back from ShippingAddressActivity through onActivityResult under code 1001, and submit()
 * refuses to continue until that has filled addressId. Pay type "1" completes from the server
 * reply alone. "2" hands pay_str to AliPayHelper and waits for its listener. "3" hands the data to
 * WxPayHelper, and its result arrives later as an EventBus event handled in onEvent.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.tools.other.RegularUtils
import android.os.Bundle
import android.widget.EditText
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.dialog.PayTypeDialog
import com.selretro.lepai.wxapi.WxPayHelper
import kotlinx.android.synthetic.main.lpz_order_confirm_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LPZConfirmActivity : CommonActivity() {
    //支付宝
    internal val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    //微信相关
    internal val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }
    /**
     * Set once in initView from the "order" parcelable extra; every later read depends on that
     * extra being present.
     */
    private lateinit var order: LPOrder
    /**
     * Stays empty until an address is picked; submit() uses emptiness as the "no address yet"
     * test.
     */
    private var addressId = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Registered here and unregistered in onDestroy, so the WeChat result event can only reach
        // this screen while it exists.
        EventBus.getDefault().register(this)
        ivReturn.setOnClickListener { finish() }
        order = intent.getParcelableExtra("order")
        // A full "http..." image value is used as is; anything else, including null, is appended
        // to the fixed image host, so a null img loads the bare host path.
        val url = if (order.img?.startsWith("http") == true) {
            order.img ?: ""
        } else {
            "http://images.example/${order.img ?: ""}"
        }
        ILFactory.getLoader().loadCorner(
            url,
            ivImage, 15,
            ILoader.Options(R.drawable.zhanwei3, R.drawable.zhanwei3)
        )
        tvName.text = order.title ?: ""
        tvSpec.text = order.spec ?: ""
        productPrice.text = "${order.price}"
        tvDelivery.text = "${order.postage}"
    }

    override fun bindEvent() {
        // Opens the address picker with type "1"; the result is matched in onActivityResult by
        // request code 1001.
        addressView.setOnClickListener {
            startActivityForResult(
                Intent(context, ShippingAddressActivity::class.java).putExtra("type", "1"), 1001
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both request and result code must be 1001, so a picker that returns any other result
        // code leaves the previous address untouched.
        if (requestCode == 1001 && resultCode == 1001 && data != null) {
            val address = data.getSerializableExtra("address") as MyAddressEntity.DataBean
            addressId = address.id.toString()
            userName.text = address.name.toString()
            tvPhone.text = address.phone.toString()
            tvAddress.text = "${address.sca_name}${address.address}"
        }
    }

    override fun initData() {
        btnPay.setOnClickListener { submit() }
    }

    /**
     * Flow: address check, then the pay type dialog, then the resellOrder request, then a branch
     * on the chosen type.
     */
    private fun submit() {
        // With no address it prompts and reopens the picker instead of showing the pay dialog.
        if (addressId.isEmpty()) {
            toast("请选择收获地址")
            startActivityForResult(
                Intent(context, ShippingAddressActivity::class.java).putExtra("type", "1"), 1001
            )
            return
        }
        PayTypeDialog(context).showView(object : PayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                showLoading("支付中")
                Config.Http.dataApi
                    .resellOrder(Config.Http.baseRequest.apply {
                        put("id", order.id)
                        put("address_id", addressId)
                        put("pay_type", type)
                        // The remark is read from the EditText at submit time and run through
                        // RegularUtils.replaceBlank before sending.
                        put("remark", RegularUtils.replaceBlank(findViewById<EditText>(R.id.tvRemark).text.toString()))
                    })
                    .compose(RxUtils.applySchedulers())
                    .compose(bindToLifecycle())
                    .doOnError { hideLoading() }
                    .subscribe(object : XSubscriber<RechargePayEntity>() {
                        override fun onSuccess(data: RechargePayEntity) {
                            if (data.isSuccess) {
                                if (data.data != null) {
                                    // "1" finishes straight away. "2" waits for the AliPay
                                    // listener. "3" leaves the loading view up until onEvent
                                    // receives the WeChat outcome. Any other type value matches no
                                    // branch.
                                    when (type) {
                                        "1" -> {
                                            hideLoading()
                                            toast("支付成功")
                                            finish()
                                        }
                                        "2" -> {
                                            // A null pay_str is passed as an empty string rather
                                            // than skipping the call.
                                            mAliPayHelper.aliPay(data.data?.pay_str ?: "", context, object : AliPayHelper.PayListener {
                                                override fun onSuccess() {
                                                    // Each listener callback posts to uiHandler, so
                                                    // hideLoading, toast and finish run through that
                                                    // handler rather than on the caller's thread.
                                                    uiHandler.post {
                                                        hideLoading()
                                                        toast("支付成功")
                                                        finish()
                                                    }
                                                }

                                                override fun onError() {
                                                    uiHandler.post {
                                                        hideLoading()
                                                        toast("支付失败")
                                                    }
                                                }

                                                override fun onCancel() {
                                                    uiHandler.post {
                                                        hideLoading()
                                                        toast("用户已取消支付")
                                                    }
                                                }
                                            })
                                        }
                                        "3" -> mWxPayHelper.wxPay(data.data!!)
                                    }
                                } else {
                                    toast("data is empty")
                                    hideLoading()
                                }
                            } else {
                                hideLoading()
                                toast(data.msg)
                            }
                        }
                    })
            }
        })
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Only event type 33 is handled; position carries the WeChat outcome, where "0" is
        // success, "-1" failure and "-2" cancel.
        if (bean.eventType == 33) {
            uiHandler.post {
                when (bean.position) {
                    "-1" -> {
                        hideLoading()
                        toast("支付失败")
                    }
                    "-2" -> {
                        hideLoading()
                        toast("用户取消支付")
                    }
                    "0" -> {
                        hideLoading()
                        toast("支付成功")
                        finish()
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this)
    }

    override fun contentViewId(): Int = R.layout.lpz_order_confirm_activity


}
