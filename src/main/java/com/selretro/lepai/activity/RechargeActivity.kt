/*
 * Lets the user enter a recharge amount, choose one of three payment methods and start the
 * payment. The three check boxes act as a single-choice group, and the code of the chosen box is
 * kept in payType, which starts at "30". Pressing recharge checks that the amount is not zero.
 * getVoucherCenter then sends the amount and the pay type to the server and passes the returned
 * order data to the matching payment helper or builder. Results come back through the aliPay
 * listener, the CcbPayResultListener, or EventBus events handled by onEvent, so the activity
 * registers with EventBus in bindEvent and unregisters in onDestroy.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.majiaqi.lib.common.base.AppManager
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.log.XLog
import android.os.Bundle
import android.text.TextUtils
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.ccb.ccbnetpay.message.CcbPayResultListener
import com.ccb.ccbnetpay.platform.CcbPayPlatform
import com.ccb.ccbnetpay.platform.Platform
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.alipay.AliPayHelper
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.RechargePayEntity
import com.selretro.lepai.client.BaseBiz
import com.selretro.lepai.client.Client
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.ZeroEditInputFilter
import com.selretro.lepai.wxapi.WxPayHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 充值
 */

class RechargeActivity : BaseAppActivity() {
    override fun initView(): Int = R.layout.activity_recharge
    /**
     * Code sent as pay_type: "10" for the cbALiPay box, "20" for cbWXPay and "30" for ccbPay.
     */
    var payType = ""
    val mPersonalModel = PersonalModel()
    private val mAliPayHelper: AliPayHelper by lazy { AliPayHelper() }
    internal val mWxPayHelper: WxPayHelper by lazy { WxPayHelper() }

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        // onEvent only receives posts after this registration, and onDestroy removes it again.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()

        }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "充值"
        val tvRight = findViewById<TextView>(R.id.tvRight)
        tvRight.visibility = View.VISIBLE
        tvRight.text = "充值记录"

        tvRight.setOnClickListener {
            startActivity(Intent(it.context, RechargeLogActivity::class.java))
        }
        // A plain CheckBox click would only toggle this box, so every box is cleared first and
        // then just this one is checked, which keeps exactly one method selected.
        findViewById<CheckBox>(R.id.cbWXPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbWXPay).isChecked = true
            payType = "20"
        }
        findViewById<CheckBox>(R.id.cbALiPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.cbALiPay).isChecked = true
            payType = "10"

        }
        findViewById<CheckBox>(R.id.ccbPay).setOnClickListener {
            isNO()
            findViewById<CheckBox>(R.id.ccbPay).isChecked = true
            payType = "30"

        }
        findViewById<EditText>(R.id.tvPrice).filters = arrayOf(ZeroEditInputFilter(2))

        findViewById<TextView>(R.id.tvRecharge).setOnClickListener {
            // An empty field counts as 0.0 and gets the same "enter an amount" toast as a typed
            // zero. For example "0.00" parses to 0.0 and is rejected, while "12.5" goes on to
            // getVoucherCenter.
            val money = if (findViewById<EditText>(R.id.tvPrice).text.isNullOrEmpty()) {
                0.0
            } else {
                findViewById<EditText>(R.id.tvPrice).text.toString().toDouble()
            }
            if (money == 0.0) {
                toast("请填写充值金额")
                return@setOnClickListener
            }
            getVoucherCenter()
        }
    }

    override fun initData() {
        // The ccbPay box is the default choice when the screen opens, and isNO first clears any
        // checked state the layout gave the boxes.
        isNO()
        findViewById<CheckBox>(R.id.ccbPay).isChecked = true
        payType = "30"

    }


    private fun isNO() {
        findViewById<CheckBox>(R.id.cbWXPay).isChecked = false
        findViewById<CheckBox>(R.id.cbALiPay).isChecked = false
        findViewById<CheckBox>(R.id.ccbPay).isChecked = false
    }

    private fun getVoucherCenter() {

        // The shared base request map gets the raw text of the amount field, not the parsed
        // double, together with the pay type chosen at the moment of sending.
        val map = BaseBiz.getInstances().baseRequest
        map["pay_price"] = findViewById<EditText>(R.id.tvPrice).text.toString()
        val requestPayType = payType
        map["pay_type"] = requestPayType
        Config.Http.dataApi.getVoucherCenter(Client.INSTANCE.responseBodyFnc(map))
                .compose(RxUtils.applySchedulers())
                .compose(bindToLifecycle())
                .subscribe(object : XSubscriber<RechargePayEntity>() {
                    override fun onSuccess(data: RechargePayEntity) {
                        if (data.isSuccess) {
                            // The branch reads the pay type captured when the request was sent, not
                            // the value payType has when the response arrives.
                            when (requestPayType) {
                                "10" -> {

                                    aliPay(data.data?.pay_str ?: "")
                                }
                                "20" -> {
                                    // The whole data object goes to this helper, while the other
                                    // two branches pass a single string field from it.
                                    mWxPayHelper.wxPay(data.data!!)
                                }
                                "30" -> {
                                    // Builds an H5-style payment that uses orderStr as its
                                    // parameter string and the current context as the host
                                    // Activity, so mContext must be an Activity or the cast
                                    // throws.
                                    CcbPayPlatform.Builder()
                                            .setActivity(mContext as Activity)
                                            .setListener(object : CcbPayResultListener {
                                                override fun onSuccess(result: Map<String, String>?) {
                                                    // Only the exact value "Y" under the key "SUCCESS"
                                                    // counts as paid; a null map or a missing key
                                                    // becomes "" and leads to the failure toast.
                                                    val SUCCESS = result?.get("SUCCESS") ?: ""
                                                    if (TextUtils.equals("Y", SUCCESS)) {
                                                        toast("支付成功")
                                                        // On success the MyAssetsActivity screen is closed
                                                        // through AppManager and an EventBean of type 90003
                                                        // is posted; the other success paths repeat these
                                                        // two steps.
                                                        AppManager.finishActivity(MyAssetsActivity::class.java)
                                                        EventBus.getDefault().post(EventBean(90003, ""))
                                                    } else {
                                                        toast("支付失败")
                                                    }
                                                }

                                                override fun onFailed(errorMsg: String?) {
                                                    toast(errorMsg)
                                                    XLog.e("建行支付failed", errorMsg ?: "")
                                                }
                                            })
                                            .setParams(data.data?.orderStr ?: "")
                                            .setPayStyle(Platform.PayStyle.H5_PAY)
                                            .build()
                                            .pay()

                                }
                            }

                        } else {
                            cancelLoadingProgress()
                            EasyToast.DEFAULT.show(data.msg)
                        }
                    }
                })

    }

    /**
     * Every outcome of the listener hides the loading progress, and only onSuccess also closes
     * MyAssetsActivity, posts event 90003 and finishes this screen.
     */
    internal fun aliPay(orderId: String) {
        mAliPayHelper.aliPay(orderId, mContext as Activity, object : AliPayHelper.PayListener {

            override fun onCancel() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("用户已取消支付")
            }

            override fun onSuccess() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付成功")
                AppManager.finishActivity(MyAssetsActivity::class.java)
                EventBus.getDefault().post(EventBean(90003, ""))
                finish()
            }

            override fun onError() {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show("支付失败")
            }
        })
    }
    /**
     * Only eventType 33 is acted on: position "0" is handled as paid, "-1" as failed and "-2" as
     * cancelled, and any other position is ignored.
     */
    @Subscribe
    fun onEvent(bean: EventBean) {
        if (bean.eventType == 33) {
            when (bean.position) {
                "0" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付成功")
                    AppManager.finishActivity(MyAssetsActivity::class.java)
                    EventBus.getDefault().post(EventBean(90003, ""))
                    finish()
                }
                "-1" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("支付失败")
                }
                "-2" -> {
                    cancelLoadingProgress()
                    EasyToast.DEFAULT.show("用户取消支付")
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Once unregistered, EventBus no longer keeps a reference to the destroyed activity or
        // calls onEvent on it.
        EventBus.getDefault().unregister(this)
    }
}
