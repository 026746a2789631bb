/*
 * Shows one order for confirmation, lets the user pick a shipping address and then pays the order
 * through one of four pay types. initView fills the product views from the parcelable "order"
 * extra. The address comes back from ShippingAddressActivity through onActivityResult with request
 * and result code 1001, and that sets addressId. submit will not go on until addressId is set; it
 * then opens PayTypeDialog, posts paymentOrder and sends the reply to a branch by type. EventBean
 * events with eventType 33 are handled in onEvent, so the EventBus registration made in initView
 * is undone in onDestroy.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.RegularUtils
import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ccb.ccbnetpay.message.CcbPayResultListener
import com.ccb.ccbnetpay.platform.CcbPayPlatform
import com.ccb.ccbnetpay.platform.Platform
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.dialog.PayTypeDialog
import com.selretro.lepai.wxapi.WxPayHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LPConfirmActivity : CommonActivity() {

    /**
     * Assigned in initView from the "order" extra; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var order: LPOrder

    override fun contentViewId(): Int {
        return R.layout.lp_order_confirm_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Paired with the unregister in onDestroy; without this call onEvent would never be
        // called.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        order = intent.getParcelableExtra("order")

        // A null image URL becomes an empty string, so the loader never gets null.
        ILFactory.getLoader().loadCorner(
            order.img ?: "",
            findViewById(R.id.ivImage),
            15,
            ILoader.Options(R.drawable.zhanwei3, R.drawable.zhanwei3)
        )
        findViewById<TextView>(R.id.tvName).text = order.title ?: ""
        findViewById<TextView>(R.id.tvSpec).text = order.spec ?: ""
        // Number fields are shown through toString, while nullable text fields fall back to "".
        findViewById<TextView>(R.id.productPrice).text = order.price.toString()
        //我的出价
        findViewById<TextView>(R.id.tvMyPrice).text = order.bid.toString()
        //成本价
        findViewById<TextView>(R.id.tvPrice).text = order.the_base_price.toString()
        findViewById<TextView>(R.id.tvOrderNum).text = order.order_sn ?: ""
        findViewById<TextView>(R.id.tvDelivery).text = order.postage.toString()
    }

    override fun bindEvent() {
        // Opens the address list with type "1" and request code 1001, so the pick lands in
        // onActivityResult.
        findViewById<LinearLayout>(R.id.addressView).setOnClickListener {
            val intent = Intent(context, ShippingAddressActivity::class.java)
                .putExtra("type", "1")
            startActivityForResult(intent, 1001)
        }
    }

    /**
     * Empty means no address has been chosen yet; submit checks this before any payment request.
     */
    private var addressId = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both codes must be 1001, so any other result, such as leaving the picker without
        // choosing, keeps the previous address.
        if (requestCode == 1001 && resultCode == 1001 && data != null) {
            // The cast throws if the "address" extra is missing or of another type.
            val bean =
                data.getSerializableExtra("address") as MyAddressEntity.DataBean
            addressId = bean.id.toString()
            findViewById<TextView>(R.id.userName).text = bean.name.toString()
            findViewById<TextView>(R.id.tvPhone).text = bean.phone.toString()
            // sca_name and address are joined directly, with no separator added.
            findViewById<TextView>(R.id.tvAddress).text = bean.sca_name + bean.address
        }
    }

    override fun initData() {
        // The pay button is wired here, not in bindEvent.
        findViewById<TextView>(R.id.btnPay).setOnClickListener {
            submit()
        }
    }


    private fun submit() {
        // With no address the user is sent back to the picker with the same request code, and must
        // tap pay again once an address is set.
        if (addressId.length == 0) {
            toast("请选择收获地址")
            val intent = Intent(context, ShippingAddressActivity::class.java)
                .putExtra("type", "1")
            startActivityForResult(intent, 1001)
            return
        }
        PayTypeDialog(context).showView(object : PayTypeDialog.DialogEvent {
            override fun onPayType(type: String) {
                // apply writes the fields into Config.Http.baseRequest itself and returns that
                // same object as the request body.
                Config.Http.dataApi.paymentOrder(Config.Http.baseRequest.apply {
                    put("id", order.id)
                    put("address_id", addressId)
                    put("pay_type", type)
                    put("remark", RegularUtils.replaceBlank(findViewById<EditText>(R.id.tvRemark).text.toString()))
                }).compose(RxUtils.applySchedulers())
                    .compose(bindToLifecycle())
                    .subscribe(object : XSubscriber<RechargePayEntity>() {
                        override fun onSuccess(t: RechargePayEntity) {
                            // A false isSuccess shows the server msg, null data shows "data is
                            // empty", and only a non-null data goes on to the pay type branch.
                            if (t.isSuccess) {
                                if (t.data != null) {
                                    val data = t.data!!
                                    // A type string outside "1" to "4" matches no branch, so
                                    // nothing happens and the loading indicator is not hidden.
                                    when (type) {
                                        "1",
                                        -> {
                                            hideLoading()
                                            toast("支付成功")
                                            finish()
                                        }
                                        "2",//支付宝
                                        -> mAliPayHelper.aliPay(
                                            data.pay_str ?: "",
                                            context,
                                            object : AliPayHelper.PayListener {
                                                override fun onCancel() {
                                                    uiHandler.post {
                                                        hideLoading()
                                                        toast("用户已取消支付")
                                                    }
                                                }

                                                override fun onSuccess() {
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
                                            })
                                        "3",//微信
                                        -> mWxPayHelper.wxPay(data)
                                        "4",//建行
                                        -> {
                                            // The builder takes orderStr from the reply and uses
                                            // the H5 pay style; the outcome comes back through the
                                            // listener.
                                            val platform =
                                                CcbPayPlatform.Builder()
                                                    .setActivity(context)
                                                    .setListener(object : CcbPayResultListener {
                                                        override fun onSuccess(p0: MutableMap<String, String>?) {
                                                            hideLoading()
                                                            // A null map or a missing SUCCESS key gives "",
                                                            // which is not "Y", so it falls to the failure
                                                            // toast.
                                                            val stringOf = p0?.get("SUCCESS") ?: ""
                                                            val stringOf1 = p0?.get("ORDERID")
                                                            if (TextUtils.equals("Y", stringOf)) {
                                                                toast("支付成功")
                                                                finish()
                                                            } else {
                                                                toast("支付失败")
                                                            }
                                                        }

                                                        override fun onFailed(p0: String?) {
                                                            hideLoading()
                                                            // The failure text is shown to the user and also
                                                            // logged under a fixed tag.
                                                            toast(p0)
                                                            XLog.e("建行支付failed", p0 ?: "")
                                                        }
                                                    })
                                                    .setParams(t.data?.orderStr ?: "")
                                                    .setPayStyle(Platform.PayStyle.H5_PAY)
                                                    .build()
                                            platform.pay()
                                        }
                                    }

                                } else {
                                    toast("data is empty")
                                    hideLoading()
                                }
                            } else {
                                hideLoading()
                                toast(t.msg)
                            }
                        }
                    })
            }

        })
    }

    //支付宝
    private val mAliPayHelper by lazy { AliPayHelper() }
    //微信
    private val mWxPayHelper by lazy { WxPayHelper() }

    /**
     * Unregistering here ends the EventBus delivery that initView started, so a finished activity
     * no longer receives events.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    fun onEvent(bean: EventBean) {
        // Any other eventType is ignored, and so is any position other than "0", "-1" or "-2".
        if (bean.eventType == 33) {
            uiHandler.post {
                when (bean.position) {
                    "0" -> {
                        hideLoading()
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
            }
        }
    }
}
