/*
 * Shows the redemption history as a list filtered by tab. The first load in initData and every tab
 * selection both call startRefresh on the refresh layout, whose listener runs queryData. The type
 * field is shared between the tab listener and queryData: it is set before the refresh starts, so
 * the query sends the tab the user just picked.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.adapter.SecretKeyLogAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.SecretKeyLog
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.secret_key_log_activity.*

/**
 * 卡密使用记录
 */
class SecretKeyLogActivity : CommonActivity() {
    private val adapter by lazy {
        SecretKeyLogAdapter()
    }

    override fun contentViewId(): Int {
        return R.layout.secret_key_log_activity
    }

    // Starts at 1, the same value the tab listener derives for the first tab (position 0), so the
    // first load matches the first tab.
    private var type = 1

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "明细"
        refreshView.refreshStyle(true, false)
        refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                queryData()
            }
        })
        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // Position 0 gives type 1 and position 1 gives type 2; a null tab falls back to
                // type 1. The assignment comes before startRefresh so that queryData reads the new
                // value.
                type = (tab?.position ?: 0) + 1
                refreshView.startRefresh()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
        })
        dataView.adapter = adapter
    }

    private fun queryData() {
        Config.Http.dataApi.getUseLog(Config.Http.baseRequest.apply {
            // The type is read when the call is made, so the request reflects the most recently
            // selected tab.
            put("type", type)
        }).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<SecretKeyLog>>() {
                override fun onSuccess(data: BaseListResult<SecretKeyLog>) {
                    // Refreshing is finished both here and in onFail, so the indicator stops
                    // whether the request succeeds or fails.
                    refreshView.finishRefreshing()
                    // The whole list is replaced rather than appended to. An empty result clears
                    // the list and also shows a notice.
                    adapter.setList(data.data)
                    if (data.data.isEmpty()) toast("暂无信息")
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    refreshView.finishRefreshing()
                }
            })
    }

    override fun initData() {
        refreshView.startRefresh()
    }

    override fun bindEvent() {

    }

}
