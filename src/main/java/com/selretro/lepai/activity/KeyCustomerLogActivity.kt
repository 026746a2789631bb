/*
 * Shows a list of earnings log entries, each one a string-to-string map. initView creates the
 * adapter and a refresh listener. initData then starts a refresh, whose onRefresh calls queryData.
 * queryData fetches the log and hands the rows to the adapter.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import androidx.collection.ArrayMap
import com.selretro.lepai.R
import com.selretro.lepai.adapter.KeyCustomerLogAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config.Http
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.key_customer_log_activity.*

class KeyCustomerLogActivity : CommonActivity() {
    private lateinit var mKeyCustomerLogAdapter: KeyCustomerLogAdapter

    override fun contentViewId(): Int {
        return R.layout.key_customer_log_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "收益明细"

        // The adapter is created here, before initData's refresh can deliver data to it.
        mKeyCustomerLogAdapter = KeyCustomerLogAdapter()
        refreshStyle(refreshLayout, true, false)
        // This listener is the only place that loads data, so it must be set before initData calls
        // startRefresh.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                queryData()
            }
        })
        dataView.adapter = mKeyCustomerLogAdapter
    }

    override fun initData() {
        // The first load goes through the same onRefresh path as a pull-to-refresh.
        refreshLayout.startRefresh()
    }

    private fun queryData() {
        // The response is tied to this activity's lifecycle before being switched onto schedulers.
        Http.dataApi.getEarningsLog(Http.baseRequest)
                .compose(bindToLifecycle<BaseListResult<ArrayMap<String, String>>>())
                .compose(RxUtils.applySchedulers<BaseListResult<ArrayMap<String, String>>>())
                .subscribe(object : XSubscriber<BaseListResult<ArrayMap<String, String>>>() {
                    override fun onSuccess(data: BaseListResult<ArrayMap<String, String>>) {
                        refreshLayout.finishRefreshing()
                        // Replaces the whole list with the fetched rows.
                        mKeyCustomerLogAdapter.setList(data.data)
                    }

                    override fun onFail(error: NetError) {
                        // The base failure handling runs first. The current list is left unchanged
                        // and only the spinner stops.
                        super.onFail(error)
                        refreshLayout.finishRefreshing()
                    }
                })
    }

    override fun bindEvent() {
    }

}
