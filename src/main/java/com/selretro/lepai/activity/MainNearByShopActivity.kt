/*
 * Shows nearby shops grouped by category tabs and lets the user open a shop or start driving
 * navigation to it. initData fetches the categories, and loadLabel turns them into tabs, selects
 * the first one and starts a pull refresh. The refresh listener calls loadData, which requests
 * shops for the current location, the selected category and the launch type, then fills the
 * adapter. currentLabelData is shared between tab selection and loadData, so the adapter and
 * refresh listener set up in bindEvent must exist before loadLabel triggers a refresh.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.XConf
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.NearByShopAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Label
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class MainNearByShopActivity : BaseAppActivity() {
    /**
     * lateinit and assigned in bindEvent, so any refresh or click that uses it before bindEvent
     * runs would throw.
     */
    private lateinit var nearByShopAdapter: NearByShopAdapter
    /**
     * Category whose shops are shown, and the identity token loadData uses to drop replies for a
     * category that is no longer selected.
     */
    private var currentLabelData: Label? = null
    private var type = "1"
    override fun initView(): Int {
        return R.layout.main_near_by_shap_activity
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        // A missing extra falls back to "1", and the value is sent unchanged as the request's type
        // field.
        type = intent.getStringExtra("type") ?: "1"
        nearByShopAdapter = NearByShopAdapter()
        findViewById<RecyclerView>(R.id.shopDataView).adapter = nearByShopAdapter
        findViewById<RecyclerView>(R.id.shopDataView).layoutManager =
            LinearLayoutManager(mContext)
        // Change animations run with zero duration, so items replaced by setList update at once
        // instead of cross-fading.
        findViewById<RecyclerView>(R.id.shopDataView).itemAnimator?.run {
            changeDuration = 0
        }
        // The shop id and title are read from the tapped row and passed to the shop page, with a
        // null title sent as an empty string.
        nearByShopAdapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(
                    mContext,
                    ShopMainActivity::class.java
                ).putExtra(
                    "shop_id",
                    (nearByShopAdapter.getItem(position) as ShopInfo).shop_id
                ).putExtra(
                    "shopName", (nearByShopAdapter.getItem(position) as ShopInfo).shop_title ?: ""
                )
            )
        }
        nearByShopAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShopInfo
            when (view.id) {
                R.id.tvGo -> {
                    // Navigation needs a known start point, so without a successful location fix
                    // only a toast is shown and no route page opens.
                    if (Config.currentPoint.isSuccess()) {
                        val start =
                            LatLng(
                                Config.currentPoint.latitude,
                                Config.currentPoint.longitude
                            )
                        val end =
                            LatLng(item.lat, item.lng)
                        // The origin Poi uses the current address as both its name and id, the
                        // shop address (empty if null) names the destination, and the middle null
                        // passes no waypoints.
                        val amapNaviPararms =
                            AmapNaviParams(
                                Poi(Config.currentPoint.address, start, Config.currentPoint.address), null, Poi(
                                    item.address ?: "", end, ""
                                ),
                                AmapNaviType.DRIVER
                            )
                        amapNaviPararms.isUseInnerVoice = true
                        AmapNaviPage.getInstance().showRouteActivity(
                            XConf.context.applicationContext,
                            amapNaviPararms,
                            null,
                            com.selretro.lepai.activity.CustomAmapRouteActivity::class.java
                        )
                    } else {
                        toast("未获取到当前位置")
                    }
                }
            }
        }
        // The refresh callback is the only path to loadData here, so loadLabel starts a refresh
        // rather than calling loadData directly.
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).refreshStyle(true, false)
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                loadData()
            }
        })
        findViewById<TextView>(R.id.etSearch).setOnClickListener {
            startActivity(Intent(mContext, SearchStoreActivity::class.java))
            mContext.overridePendingTransition(
                R.anim.move_right_in_activity,
                R.anim.move_left_out_activity
            )
        }
    }

    override fun initData() {
        // The spinner covers only the category request; the shop list relies on the refresh header
        // for progress.
        showLoadingProgress("加载中")
        findViewById<TextView>(R.id.tvLocation)?.run {
            text = Config.currentPoint.district ?: ""
        }
        Config.Http.getDataApi().getCategory(Config.Http.getBaseRequest())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                override fun onSuccess(data: BaseListResult<Label>) {
                    cancelLoadingProgress()
                    if (data.isSuccess()) {
                        // An empty or null category list shows a toast and never calls loadLabel,
                        // so no tabs appear and no shops load.
                        if (data.data != null && data.data!!.isNotEmpty()) {
                            val listData = data.data!!
                            loadLabel(listData)
                        } else {
                            toast("未获取到商家类目")
                        }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    toast(error.message)
                }
            })
    }

    /**
     * Adds one tab per label, in list order, so tab position i maps directly to labels[i] in the
     * selection listener.
     */
    private fun loadLabel(labels: List<Label>) {
        for (label in labels) {
            findViewById<TabLayout>(R.id.mTabLayout).addTab(
                findViewById<TabLayout>(R.id.mTabLayout).newTab().setText(label.title)
            )
        }
        // For example, four labels switch to scrolling tabs, while three or fewer share the width
        // equally.
        if (labels.size > 3) {
            findViewById<TabLayout>(R.id.mTabLayout).tabMode = TabLayout.MODE_SCROLLABLE
        } else {
            findViewById<TabLayout>(R.id.mTabLayout).tabMode = TabLayout.MODE_FIXED
        }
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A null tab falls back to position 0, the first label.
                currentLabelData = (labels[tab?.position ?: 0])
                // Each selection starts a refresh, which in turn calls loadData for the newly
                // stored category.
                findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        if (labels.isEmpty()) {
            findViewById<TwinklingRefreshLayout>(R.id.refreshView).visibility = View.GONE
        } else {
            findViewById<TwinklingRefreshLayout>(R.id.refreshView).visibility = View.VISIBLE
            // The first category is selected in code here, because the selection listener does not
            // fire for the tab that is already chosen when tabs are added.
            currentLabelData = (labels[0])
            findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
        }
    }


    private fun loadData() {
        // Captures the category at request time so the reply can be matched against the selection
        // when it arrives.
        val requestLabel = currentLabelData
        Config.Http.getDataApi().getBusinessList(
            Config.Http.getBaseRequest().apply {
                put("latitude", Config.currentPoint.latitude)
                put("longitude", Config.currentPoint.longitude)
                // Sends a null category id when no label has been chosen yet.
                put("cate_id", currentLabelData?.id)
                put("type", type)
            }
        ).compose(RxUtils.applySchedulers()).subscribe(
            object : XSubscriber<BaseTResult<List<ShopInfo>>>() {
                override fun onSuccess(data: BaseTResult<List<ShopInfo>>) {
                    // Reference comparison drops replies from a request made for an earlier tab.
                    // For example, with tab A's request still pending after B is picked, A's reply
                    // is ignored, and B's request finishes the refresh.
                    if (requestLabel !== currentLabelData) return
                    uiHandler.post {
                        // A null data payload clears the list by setting it to an empty one.
                        nearByShopAdapter.setList(data.data ?: arrayListOf())
                    }
                    findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                }

                override fun onFail(error: NetError) {
                    // Failures show the error and end the refresh animation without changing the
                    // list.
                    toast(error.message)
                    findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                }
            }
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
