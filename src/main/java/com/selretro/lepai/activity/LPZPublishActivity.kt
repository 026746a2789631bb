/*
 * Shows an order passed in the intent under "order" and lets the user resell it. bindEvent reads
 * the LPOrder into the order field and fills the image, title, spec, bid and base price views. The
 * submit button sends that order's id, the entered price and the description through
 * dataApi.resell. The screen closes only when the server reports success; otherwise it stays open
 * so the user can correct the input and send again.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.imageloader.ILFactory
import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.tools.other.RegularUtils
import android.majiaqi.lib.tools.other.ZeroEditInputFilter
import android.os.Bundle
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.tools.isNull
import kotlinx.android.synthetic.main.lpz_publish_activity.*

class LPZPublishActivity : CommonActivity() {

    // Set in bindEvent from the intent extra and read again by submit when the request is built.
    private lateinit var order: LPOrder
    override fun contentViewId(): Int {
        return R.layout.lpz_publish_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = "商品转售"
    }

    override fun bindEvent() {
        btnSubmit.setOnClickListener {
            submit()
        }
        order = intent.getParcelableExtra("order")
        ILFactory.getLoader().loadCorner(order.img ?: "", ivImage, 15,
            ILoader.Options(R.drawable.zhanwei3, R.drawable.zhanwei3))
        tvProductName.text = order.title ?: ""
        tvSpec.text = order.spec ?: ""
        tvMyPrice.text = "${order.bid}"
        tvPrice.text = "${order.the_base_price}"
    }

    override fun initData() {
        tvTotalMoney.filters = arrayOf(ZeroEditInputFilter(2))
    }

    private fun submit() {
        val price = tvTotalMoney.text.toString().trim()
        // isNull receives the trimmed text, so surrounding spaces never reach the check or the
        // request. A true result stops here, before the loading indicator is shown.
        if (price.isNull("请填写出售价格")) return
        showLoading("")
        val dataApi = Config.Http.dataApi
        val baseRequest = Config.Http.baseRequest
        baseRequest.put("id", order.id)
        baseRequest.put("has_price", price)
        baseRequest.put("describir", RegularUtils.replaceBlank(tvContent.text.toString()))
        dataApi.resell(baseRequest)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseResult>() {

                override fun onSuccess(data: BaseResult) {
                    // Loading is hidden on both the success and the failure path. A reply that is
                    // not isSuccess keeps the screen open and toasts the server's msg.
                    hideLoading()
                    if (data.isSuccess) finish() else toast(data.msg)
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                }
            })
    }
}
