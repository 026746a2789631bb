/*
 * Loads a list of FocusData for a type passed in the launching Intent and shows it in a list, or
 * an empty-state text when nothing comes back or the request fails. bindEvent reads title and type
 * from the Intent, and initData creates the adapter, shows a loading progress and sends the
 * request with that type, so type must already be set when initData runs.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.CustomerAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.FocusData
import kotlinx.android.synthetic.main.customer_activity.*

class CustomerActivity : BaseAppActivity() {

    private lateinit var mCustomerAdapter: CustomerAdapter

    private var type: String = ""

    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = intent.getStringExtra("title")
        // The Intent must carry a "type" string extra, because !! throws a NullPointerException
        // when it is absent.
        type = intent.getStringExtra("type")!!
    }

    override fun initData() {
        mCustomerAdapter = CustomerAdapter(mContext)
        dataView.adapter = mCustomerAdapter
        showLoadingProgress("")
        val map = Config.Http.baseRequest
        map["type"] = type
        Config.Http.dataApi.numberCustomer(map)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<FocusData>>>() {
                override fun onSuccess(data: BaseTResult<List<FocusData>>) {
                    cancelLoadingProgress()
                    // A null data field becomes an empty list, so the adapter is cleared rather
                    // than left holding earlier rows.
                    mCustomerAdapter.updateData(data.data?.toMutableList() ?: ArrayList<FocusData>())
                    if (data.data.isNullOrEmpty()) {
                        tv_empty.visibility = View.VISIBLE
                        tv_empty.text = "暂无粉丝"
                        dataView.visibility = View.GONE
                    } else {
                        tv_empty.visibility = View.GONE
                        dataView.visibility = View.VISIBLE
                    }
                }

                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    // Only visibility changes here, so tv_empty keeps whatever text it already
                    // has.
                    tv_empty.visibility = View.VISIBLE
                    dataView.visibility = View.GONE
                }
            })
    }

    override fun initView(): Int {
        return R.layout.customer_activity
    }
}
