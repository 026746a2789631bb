/*
 * Shows a single auction order, fetched by the id passed in the launching intent. initData reads
 * the id and calls query, which sends it to getAuctionOrderInfo. A successful reply goes to show,
 * which fills the screen. show compares the order's user_id with the stored userId to decide
 * whether the result badge, address, countdown and action buttons appear for this viewer. The pay
 * and post buttons pass the whole order on to LPConfirmActivity and LPZPublishActivity.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.RegularUtils
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.view.TimerTextView

class LPOrderDetailActivity : CommonActivity() {
    /**
     * Order id from the intent's "id" extra; initData sets it before query puts it into the
     * request.
     */
    private var id = ""

    /**
     * Current user's id, read from SPUtils once when the activity is constructed; show compares it
     * with order.user_id in several places.
     */
    private val userId = SPUtils.loadString("userId", "")

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
    }

    override fun bindEvent() {

    }

    override fun initData() {
        id = intent.getStringExtra("id")
        query()
    }

    private fun query() {
        // The loading indicator shown here is hidden again in both onSuccess and onFail.
        showLoading("")
        val dataApi = Config.Http.dataApi
        val baseRequest = Config.Http.baseRequest
        baseRequest["id"] = id
        // bindToLifecycle ties the subscription to this activity's lifecycle, and applySchedulers
        // applies the library's thread scheduling before the result reaches the subscriber.
        dataApi.getAuctionOrderInfo(baseRequest)
            .compose(bindToLifecycle<BaseTResult<LPOrder>>())
            .compose(RxUtils.applySchedulers<BaseTResult<LPOrder>>())
            .subscribe(object : XSubscriber<BaseTResult<LPOrder>>() {
                override fun onSuccess(data: BaseTResult<LPOrder>) {
                    hideLoading()
                    // A reply counts only if isSuccess is set and data is non-null; otherwise the
                    // user gets a toast and the screen closes, as there is no order to display.
                    if (data.isSuccess && data.data != null) {
                        show(data.data!!)
                    } else {
                        toast("乐拍详情获取失败")
                        finish()
                    }
                }

                override fun onFail(error: NetError) {
                    // On a network error the base class handling runs and the screen stays open,
                    // unlike the empty-reply case above, which finishes it.
                    super.onFail(error)
                    hideLoading()
                }
            })
    }

    private fun show(order: LPOrder) {
        //状态
        findViewById<TextView>(R.id.tvStatus).text = order.getStatusName(userId)
        //竞拍信息
        if (order.is_succed == 1) {
            // When is_succed is 1, the success image is shown only if the current user is the
            // order's user_id; any other viewer sees the failure image. Any other is_succed value
            // hides the badge.
            if (TextUtils.equals(userId, order.user_id)) {
                findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.lepai_chenggong)
            } else {
                findViewById<ImageView>(R.id.ivStatus).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.ivStatus).setImageResource(R.drawable.lepai_shibai)
            }
        } else {
            findViewById<ImageView>(R.id.ivStatus).visibility = View.GONE
        }
        // The image is loaded with corner value 15; a null img becomes an empty string, and
        // zhanwei3 is passed for both Options images.
        ILFactory.getLoader().loadCorner(order.img ?: "", findViewById(R.id.ivImage), 15,
            ILoader.Options(R.drawable.zhanwei3, R.drawable.zhanwei3))
        findViewById<TextView>(R.id.tvName).text = order.title ?: ""
        findViewById<TextView>(R.id.tvSpec).text = order.spec ?: ""

        // Prices are shown with plain toString(), so no currency sign or fixed decimal places are
        // added.
        findViewById<TextView>(R.id.productPrice).text = order.price.toString()
        findViewById<TextView>(R.id.tvMyPrice).text = order.bid.toString()
        findViewById<TextView>(R.id.tvPrice).text = order.the_base_price.toString()
        //订单信息
        findViewById<TextView>(R.id.tvOrderNum).text = order.order_sn ?: ""
        findViewById<TextView>(R.id.tvOrderTime).text = order.add_time ?: ""
        findViewById<TextView>(R.id.tvDelivery).text = order.postage.toString()
        findViewById<TextView>(R.id.tvPayType).text = order.payType

        // The address block appears only for the order's own user, and only when the order has an
        // address.
        if (TextUtils.equals(order.user_id, userId) && order.address != null) {
            findViewById<LinearLayout>(R.id.addressView).visibility = View.VISIBLE
            findViewById<TextView>(R.id.userName).text = order.address?.name ?: ""
            // The phone number goes through RegularUtils.replaceMobile before display; a null
            // phone becomes an empty string first.
            findViewById<TextView>(R.id.tvPhone).text =
                RegularUtils.replaceMobile(order.address?.phone ?: "")
            // sca_name and address are joined with no separator between them.
            findViewById<TextView>(R.id.tvAddress).text =
                "${order.address?.sca_name}${order.address?.address}"
        } else {
            findViewById<LinearLayout>(R.id.addressView).visibility = View.GONE
        }

        // The badge above tests is_succed == 1, but this test is == 0, so any other value goes on
        // to the status checks below.
        if (order.is_succed == 0) {
            findViewById<LinearLayout>(R.id.btnView).visibility = View.GONE
            findViewById<LinearLayout>(R.id.timeView).visibility = View.GONE
        } else {
            if (TextUtils.equals(userId, order.user_id)) {
                // Example: the winning user with status 1 sees the pay button and a countdown to
                // pay_end_time. With status 2 they see a countdown to send_end_time and get the
                // post button only if is_bought is 1. Every other status hides both rows.
                when (order.status) {
                    1 -> {
                        findViewById<TextView>(R.id.tv).text = "支付倒计时："
                        findViewById<LinearLayout>(R.id.btnView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.btnPay).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tvLPZ).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.timeView).visibility = View.VISIBLE
                        // The countdown takes pay_end_time and 0, uses day, hour and minute units
                        // and is drawn in #ffffff.
                        findViewById<TimerTextView>(R.id.tvTime).setTimes(order.pay_end_time, 0)
                            .setUnit("天", "小时", "分")
                            .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                                override fun onTimeFinish() {

                                }
                            })
                            .setColor("#ffffff")
                            .beginRun()
                    }
                    2 -> {
                        findViewById<TextView>(R.id.tv).text = "发货倒计时："
                        findViewById<TextView>(R.id.btnPay).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.timeView).visibility = View.VISIBLE
                        if (order.is_bought == 1) {
                            findViewById<TextView>(R.id.tvLPZ).visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.btnView).visibility = View.VISIBLE
                        } else {
                            findViewById<TextView>(R.id.tvLPZ).visibility = View.GONE
                            findViewById<LinearLayout>(R.id.btnView).visibility = View.GONE
                        }
                        // There is no setColor call here, so this countdown keeps the view's own
                        // text colour.
                        findViewById<TimerTextView>(R.id.tvTime).setTimes(order.send_end_time, 0)
                            .setUnit("天", "小时", "分")
                            .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                                override fun onTimeFinish() {
                                    // Ending the shipping countdown clears is_bought on this order
                                    // object only. The visible rows are not changed, but the tvLPZ
                                    // click sends the order with the new value.
                                    order.is_bought = 0
                                }
                            }).beginRun()
                    }
                    else -> {
                        findViewById<LinearLayout>(R.id.btnView).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.timeView).visibility = View.GONE
                    }
                }
            } else {
                findViewById<LinearLayout>(R.id.btnView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.timeView).visibility = View.GONE
            }
        }

        // Both listeners are set on every call to show, whatever the buttons' visibility. Each one
        // puts the current order object into the "order" extra at click time.
        findViewById<TextView>(R.id.tvLPZ).setOnClickListener {
            startActivity(
                Intent(context, LPZPublishActivity::class.java).putExtra("order", order), true
            )
        }

        findViewById<TextView>(R.id.btnPay).setOnClickListener {
            startActivity(
                Intent(context, LPConfirmActivity::class.java).putExtra("order", order), true
            )
        }
    }

    override fun contentViewId(): Int = R.layout.lp_order_detail_activity
}
