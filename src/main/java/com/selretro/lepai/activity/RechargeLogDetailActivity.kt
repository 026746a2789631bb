/*
 * Shows one recharge record taken from the "log" intent extra, lists the refund records for its
 * order, and lets the user request a refund. The lateinit item is read by queryData and by the
 * refund callback, so initView must have set it before either runs. The refund button opens a
 * NumberSettingView dialog. Its callback sends order_no and the entered amount through
 * rechargeRefund and closes the screen once the server reports success. initData loads
 * refundRecord for the same order_no and gives the list to the adapter that bindEvent attached to
 * the RecyclerView.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.Kits
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.R
import com.selretro.lepai.adapter.NumberSettingView
import com.selretro.lepai.adapter.RechargeBackLogAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.RechargeBackLog
import com.selretro.lepai.bean.RechargeLog

class RechargeLogDetailActivity : CommonActivity() {
    /**
     * Set only from the "log" parcelable extra in initView; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var item: RechargeLog
    private val mRechargeBackLogAdapter = RechargeBackLogAdapter()
    /**
     * Built on the first refund-button click and reused on later clicks, which is why the hint and
     * callback are applied again on each click.
     */
    internal val mNumberSettingView: NumberSettingView by lazy {
        NumberSettingView()
    }

    override fun initView(savedInstanceState: Bundle?) {
        item = intent.getParcelableExtra("log")

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener({
            finish()
        })
        findViewById<TextView>(R.id.tvTitle).setText("充值详情")
        // A null order_no shows as an empty value after the label, not as the text null.
        findViewById<TextView>(R.id.orderId).text = "单号：${item.order_no ?: ""}"
        // recharge_type is used as the label when it is non-null; otherwise a fixed fallback label
        // is used.
        findViewById<TextView>(R.id.tvPrice).text = "${item.recharge_type
                ?: "充值金额"}：${item.pay_price}"
        findViewById<TextView>(R.id.tvBackPrice).text = "已退款金额：${item.refunded}"
        findViewById<TextView>(R.id.createTime).text = "充值日期：${item.add_time ?: ""}"
        // The refundable figure is what Kits.XArith.sub returns for pay_price and refunded, passed
        // in that order.
        findViewById<TextView>(R.id.tvPrice1).text =
                "可申请退款金额：${Kits.XArith.sub(item.pay_price, item.refunded)}"

        findViewById<TextView>(R.id.tvRight).apply {
            text = "申请退款"

            visibility = View.VISIBLE

            setOnClickListener {
                mNumberSettingView
                        .hintText("请填写申请退款金额")
                        .setCallback(object : NumberSettingView.Callback {
                            override fun onResult(number: String) {
                                // apply puts order_no and the typed amount into the object that
                                // baseRequest returns, and passes that same object to the call.
                                // bindToLifecycle ties the request to this activity's lifecycle,
                                // and applySchedulers sets the threads.
                                Config.Http.dataApi.rechargeRefund(Config.Http.baseRequest.apply {
                                    put("order_no", item.order_no)
                                    put("price", number)
                                }).compose(bindToLifecycle())
                                        .compose(RxUtils.applySchedulers())
                                        .subscribe(object : XSubscriber<BaseResult>() {
                                            override fun onSuccess(data: BaseResult) {
                                                // Only onSuccess is overridden, so transport errors
                                                // go to XSubscriber's own handling. A failed
                                                // business result keeps the screen open and shows
                                                // the server's msg.
                                                if (data.isSuccess) {
                                                    toast("提交成功，等待平台审核")
                                                    finish()
                                                } else {
                                                    toast(data.msg)
                                                }
                                            }
                                        })
                                return
                            }
                        })
                        .show(supportFragmentManager, "mNumberSettingView")
                return@setOnClickListener
            }
        }
    }

    override fun bindEvent() {
        findViewById<RecyclerView>(R.id.dataView).apply {
            adapter = mRechargeBackLogAdapter
        }
    }

    override fun initData() {
        queryData()
    }


    private fun queryData() {
        // Called only from initData, so the list is loaded once per screen; setList replaces the
        // adapter's contents with data.data.
        Config.Http.dataApi.refundRecord(Config.Http.baseRequest.apply {
            put("order_no", item.order_no)
        }).compose(bindToLifecycle())
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<RechargeBackLog>>() {
                    override fun onSuccess(data: BaseListResult<RechargeBackLog>) {
                        mRechargeBackLogAdapter.setList(data.data)
                    }
                })
    }

    override fun contentViewId(): Int {
        return R.layout.recharge_log_detail_activity
    }
}
