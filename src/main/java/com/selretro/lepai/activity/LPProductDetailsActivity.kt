/*
 * Shows one auction product whose id comes from the launching intent, and lets the user place bids
 * on it. initData calls queryProduct, which closes the screen when the id is missing, the request
 * fails, the response is unsuccessful or it carries no data. On success, showProductView stores
 * the product in a lateinit field and fills the banner, prices, progress, countdown and web
 * content. pay reads that field and is reachable only through the button listener that
 * showProductView installs, so it cannot run before a product is loaded.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.Kits
import android.os.Bundle
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.live.view.MessageDialog
import com.selretro.lepai.tools.config
import com.selretro.lepai.tools.isNull
import com.selretro.lepai.view.TimerTextView
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.lp_product_details_activity.*

class LPProductDetailsActivity : CommonActivity() {

    // Built lazily on first access, which happens only when the countdown finishes.
    internal val mMessageDialog: MessageDialog by lazy {
        MessageDialog(context)
    }
    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "乐拍详情"
    }

    override fun initData() {
        queryProduct()
    }

    private fun queryProduct() {
        val productId = intent.getStringExtra("productId")
        // If isNull returns true for the id, the activity finishes without sending any request.
        if (isNull(productId, "id is empty")) {
            finish()
            return
        }
        showLoading("")
        // The good_id entry is added to the object returned by Config.Http.baseRequest, and the
        // subscription is tied to the activity lifecycle through bindToLifecycle.
        Config.Http.dataApi.getLPProductDetail(Config.Http.baseRequest.apply {
            put("good_id", productId)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<LPProduct>>() {
                override fun onSuccess(data: BaseTResult<LPProduct>) {
                    hideLoading()
                    // There are three outcomes: success with data shows the product, success with
                    // null data shows a toast and closes, and an unsuccessful result shows the
                    // server message and closes.
                    if (data.isSuccess) {
                        if (data.data != null) {
                            showProductView(data.data!!)
                        } else {
                            toast("未获取到商品信息")
                            finish()
                        }
                    } else {
                        toast(data.msg)
                        finish()
                    }
                }

                // After the base failure handling runs, the screen closes so it never stays open
                // with nothing shown.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                    finish()
                }
            })
    }

    // Accessing this before showProductView assigns it throws
    // UninitializedPropertyAccessException.
    private lateinit var product: LPProduct
    private fun showProductView(product: LPProduct) {
        this.product = product
        // A null image list becomes an empty list, so the banner and the click lookup by banner
        // position both work on a real list.
        val mImageList = product.imgs ?: ArrayList<String>()
        bannerCount.config(mImageList)
        bannerCount.setOnBannerListener {
            val intent = Intent(context, PreviewActivity::class.java)
                .putExtra("mFilePath", mImageList[it])
            startActivity(intent, false)
        }
        bannerCount.start()
        tvGoodsName.text = product.title ?: ""
        tvSubTitle.text = product.subhead ?: ""
        currPrice.text = "当前底价  ${product.the_base_price}元"
        maxPrice.text = "最高成交价  ${product.max_price}元"
        everyPrice.text = "每次加价${product.every_price}元"

        jdPrice.text = "￥${product.jd_refer}"
        tbPrice.text = "￥${product.tb_refer}"

        // max is set before progress so the new value is not clamped to an older max. For example,
        // max 50 and degree 30 show "30/50".
        progress.max = product.max_degree
        progress.progress = product.the_degree
        tvCount.text = "参与人数  ${product.the_degree}/${product.max_degree}"
        tvPrice.text = "起拍价：${product.price}"

        tvGuide.text = product.spec ?: ""

        // A postage of 5 shows "5元", while 0 or a negative value shows the free-shipping label.
        tvDelivery.text = if (product.postage > 0) "${product.postage}元" else "包邮"
        UIUtils.Web.createProductDetails(mWebView, product.content ?: "")

        // end_time is in seconds; the timer expects milliseconds
        timeView.setTimes(product.end_time * 1000, 0).setUnit("天", "时", "分")
            .setTimeFinishListener(object : TimerTextView.TimeFinishListener {
                // When the countdown reaches zero, the dialog appears, and either of its buttons
                // closes the screen.
                override fun onTimeFinish() {
                    mMessageDialog.showView(object : MessageDialog.DialogEvent {
                        override fun onCancel() {
                            finish()
                        }

                        override fun onTrue() {
                            finish()
                        }
                    }, true, "竞价已结束")
                }
            }).beginRun()
        btnPay.text = "参与乐拍（每次加价${product.every_price}元）"
        btnPay.setOnClickListener { pay() }

        // star_time is formatted with the pattern "yyyy.MM.dd HH:mm" before it is shown.
        val standardTime = Kits.XDate.getStandardTime(product.star_time, "yyyy.MM.dd HH:mm")
        tvStarTime.text = "拍卖将于：${standardTime}开始"
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown when the activity is destroyed, but only if the view reference is
        // not null.
        if (timeView != null)
            timeView.stopRun()
    }

    private fun pay() {
        showLoading("正在竞价")
        Config.Http.dataApi.auctionOrder(Config.Http.baseRequest.apply {
            put("good_id", product.id)
        }).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<Int>>() {
                override fun onSuccess(data: BaseTResult<Int>) {
                    hideLoading()
                    if (data.isSuccess) {
                        // A count returned by the server replaces the local value. Without one,
                        // the count goes up by one locally, for example from 30 to 31. Then the
                        // bar and label are refreshed and RefreshBus(0) is posted to bus
                        // subscribers.
                        if (data.data != null)
                            product.the_degree = data.data!!
                        else
                            product.the_degree = product.the_degree + 1
                        progress.progress = product.the_degree
                        tvCount.text = "参与人数  ${product.the_degree}/${product.max_degree}"
                        BusProvider.getBus().post(RefreshBus(0))
                    } else {
                        toast(data.msg)
                    }

                }

                // Only the loading indicator is hidden, so the screen stays open and the user can
                // bid again.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                }
            })
    }

    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.lp_product_details_activity
    }
}
