/*
 * Shows asset log entries filtered by a numeric type chosen from tabs, with pull-to-refresh
 * reloading. Every load goes through the refresh layout: initData and tab selection call
 * startRefresh, the refresh listener calls queryData, and queryData finishes the refresh whether
 * the request succeeds or fails. The type field is the only state shared between the tab listener
 * and the request, so it is set before the refresh starts.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AssetCountAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GoldCountEntity
import com.selretro.lepai.tools.refreshStyle
import com.selretro.lepai.view.ListRecyclerView
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import java.util.ArrayList

class MoneyLogActivity:CommonActivity() {
    /**
     * Assigned in bindEvent; being lateinit, it has to be set before any query result reaches
     * onSuccess.
     */
    private lateinit var mAssetCountAdapter:AssetCountAdapter

    /**
     * Request value sent as "type"; starts at 1, matching the first tab, until a tab is selected.
     */
    private var type = 1

    override fun contentViewId(): Int {
        return R.layout.money_log_activity;
    }

    override fun initView(savedInstanceState: Bundle?) {

    }
    override fun bindEvent() {
        findViewById<TextView>(R.id.tvTitle).text="资产明细"
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        mAssetCountAdapter=AssetCountAdapter(getContext())
        findViewById<ListRecyclerView>(R.id.dataView).layoutManager=LinearLayoutManager(getContext())
        findViewById<ListRecyclerView>(R.id.dataView).adapter=mAssetCountAdapter
        findViewById<ListRecyclerView>(R.id.dataView).isNestedScrollingEnabled=false
        // A zero change duration makes item change animations end at once when updateData replaces
        // the list.
        findViewById<ListRecyclerView>(R.id.dataView).itemAnimator?.changeDuration=0
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                queryData()
            }
        })
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).refreshStyle(true,false)


        //监听TabLayout的选中Tab
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // tab positions map to type values starting at 1
                type=1+(tab?.position?:0)
                // Goes through the refresh layout instead of calling queryData directly, so the
                // indicator shows and onRefresh sends the new type, e.g. position 2 sends type 3.
                findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

        })

    }
    override fun initData() {
        // First load, sent with type 1.
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
    }
    private fun queryData(){
        Config.Http.dataApi.getMoneyLogNew(Config.Http.baseRequest.apply {
            put("type",type)

        }).compose(bindToLifecycle<GoldCountEntity>())
            .compose(RxUtils.applySchedulers())
            .subscribe(object :XSubscriber<GoldCountEntity>(){
                override fun onSuccess(data: GoldCountEntity) {
                    // Stops the indicator before looking at the reply, so it ends for both
                    // successful and rejected replies.
                    findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                    if (data.isSuccess){
                        // A null list becomes an empty one, so entries from the previously
                        // selected type are cleared rather than left on screen.
                        mAssetCountAdapter.updateData(data.data?.toMutableList()?: ArrayList())
                        if (data.data.isNullOrEmpty()){
                            toast("暂无信息")
                        }
                    }else{
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    // Besides the base handling, the refresh must be finished here too, otherwise
                    // the indicator would keep spinning after a failed request.
                    super.onFail(error)
                    findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                }

            })
    }
}
