/*
 * Shows group-buy products by merchant category, one tab per category. initData fetches the
 * categories, adds a tab for each and selects the first; tab changes go through currentLabelData
 * and refreshView.startRefresh(). The pull-to-refresh listener then calls loadData, which requests
 * the list for the current category near Config.currentPoint. Responses that arrive after the user
 * has switched to another category are dropped, so a slow reply cannot overwrite a newer one.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupBuyAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.bean.Label
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.group_buy_activity.*

/**
 * 拼团消费首页
 */
class GroupBuyActivity : CommonActivity() {

    private lateinit var mAdapter: GroupBuyAdapter
    // The category whose products are shown; it stays null until categories load, and loadData
    // then sends a null cate_id.
    var currentLabelData: Label? = null

    override fun initView(savedInstanceState: Bundle?) {
        mAdapter = GroupBuyAdapter()
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mAdapter
        dataView.addItemDecoration(XDividerItemDecoration(context, 1, R.drawable.line_1_1))

        refreshView.refreshStyle(true, false)
        // Both a manual pull and startRefresh() end up here, so this listener is the only path
        // into loadData.
        refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                loadData()
            }
        })
    }

    override fun bindEvent() {
        ivReturn.setOnClickListener {
            finish()
        }

        btnCart.setOnClickListener {
            startActivity(Intent(context, CartActivity::class.java), false)
        }

        llSearch.setOnClickListener {
            startActivity(Intent(context, SearchActivity::class.java).putExtra("type", "3"))
        }
    }

    override fun initData() {

        Config.Http.dataApi.getCategory(Config.Http.baseRequest)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                override fun onSuccess(data: BaseListResult<Label>) {
                    // A failed result shows its msg, and an empty or missing category list shows a
                    // toast; in either case no tabs are added and no product list is loaded.
                    if (data.isSuccess()) {
                        if (data.data != null && data.data.isNotEmpty()) {
                            data.data.forEach { label ->
                                mTabLayout.addTab(mTabLayout.newTab().setText(label.title))
                            }

                            mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                                override fun onTabReselected(tab: TabLayout.Tab?) {
                                }

                                override fun onTabUnselected(tab: TabLayout.Tab?) {
                                }

                                override fun onTabSelected(tab: TabLayout.Tab?) {
                                    // A null tab falls back to index 0, the first category; the
                                    // tab position matches the index in data.data because tabs
                                    // were added in list order.
                                    currentLabelData = data.data[tab?.position ?: 0]
                                    refreshView.startRefresh()
                                }
                            })

                            currentLabelData = data.data[0]
                            refreshView.startRefresh()
                        } else {
                            toast("未获取到商家类目")
                        }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    toast(error.message)
                }
            })
    }

    private fun loadData() {
        // The label in effect when the request is sent is kept here and compared when the reply
        // arrives.
        val requestLabel = currentLabelData
        // baseRequest is changed in place with apply; cate_id, latitude and longitude are written
        // into it before it is sent.
        Config.Http.dataApi.getGroupList(Config.Http.baseRequest.apply {
            put("cate_id", currentLabelData?.id)
            put("latitude", Config.currentPoint.latitude)
            put("longitude", Config.currentPoint.longitude)
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupBuyInfo>>() {
                override fun onSuccess(data: BaseListResult<GroupBuyInfo>) {
                    // The spinner is stopped before the staleness check, so a dropped reply still
                    // ends the refresh.
                    refreshView.finishRefreshing()
                    // This is an identity check. If the user requests category A, then taps B
                    // before A's reply returns, A's reply finds requestLabel A against current B
                    // and is ignored; B's own request fills the list.
                    if (requestLabel !== currentLabelData) {
                        return
                    }
                    if (!data.isSuccess()) {
                        toast(data.msg)
                        return
                    }
                    // setList gets the whole result set for the category; an empty set also
                    // triggers the toast below.
                    mAdapter.setList(data.data)
                    if (data.data.isEmpty()) {
                        toast("暂无拼团活动商品")
                    }
                }

                override fun onFail(error: NetError) {
                    // The base handler runs first, then the refresh indicator is stopped so the
                    // view does not spin forever.
                    super.onFail(error)
                    refreshView.finishRefreshing()
                }

            })
    }

    override fun contentViewId() = R.layout.group_buy_activity

    override fun swipeBackEnable() = true
}
