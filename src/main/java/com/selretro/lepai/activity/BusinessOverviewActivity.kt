/*
 * Fetches the shop's business figures once on open and writes four of them into their text views.
 * A failed or unsuccessful call leaves the figures blank and shows a toast.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.base.Config
import com.selretro.lepai.client.Client
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 经营概况: the shop's turnover, cash amount and order count.
 */
class BusinessOverviewActivity : BaseAppActivity() {

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int = R.layout.activity_business_overview

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
    }

    override fun initData() {
        showLoadingProgress("正在加载")
        // Sent with only the base request map; no shop id is added here.
        Config.Http.dataApi.getBusinessSituation(Client.INSTANCE.responseBodyFnc(Config.Http.baseRequest))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe({ result ->
                cancelLoadingProgress()
                if (result.isSuccess) {
                    // number_orders is the label the server gives the order count.
                    findViewById<TextView>(R.id.tvTurnover).text = result.data?.turnover ?: ""
                    findViewById<TextView>(R.id.tvCashAmount).text = result.data?.cash_amount ?: ""
                    findViewById<TextView>(R.id.tvNumberOrders).text = result.data?.number_orders ?: ""
                    findViewById<TextView>(R.id.tvOrderCount).text = result.data?.order_count ?: ""
                } else {
                    toast(result.msg)
                }
            }, { error ->
                cancelLoadingProgress()
                // The loading dialog is cancelled on both paths before the toast.
                toast(error.message)
            })
    }
}
