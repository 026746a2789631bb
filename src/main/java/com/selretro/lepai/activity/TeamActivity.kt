/*
 * Shows a user's fan list with pull-to-refresh and paged load-more, above an optional block of
 * three counts. initView reads the intent extras, wires the refresh listener and the adapter, and
 * initData loads the counts and then starts a refresh. Every refresh or load-more goes through
 * queryData, which shares the page field: page 1 replaces the list, any later page appends to it,
 * and page moves forward only after a successful response. Tapping a row on the first level opens
 * this same screen with first=false, which hides the counts and stops further drill-down.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import androidx.collection.ArrayMap
import com.selretro.lepai.R
import com.selretro.lepai.adapter.TeamAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.Team
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.team_activity.*

class TeamActivity : CommonActivity() {
    // Next page to request; a refresh resets it to 1 and each successful response adds 1.
    private var page = 1
    private var pageSize = 20
    private var userId = ""
    // True for the top-level list; it controls the count block, the adapter mode and whether rows
    // can be tapped.
    private var first = true
    override fun initData() {
        Config.Http.dataApi.getMyTeam(Config.Http.baseRequest.apply {
            put("userId", userId)
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object :
                XSubscriber<BaseTResult<ArrayMap<String, Int>>>() {
                override fun onSuccess(data: BaseTResult<ArrayMap<String, Int>>) {
                    // A missing key or null data shows 0 rather than failing.
                    tvCount.text = "${data.data?.get("count") ?: 0}"
                    tvCount1.text = "${data.data?.get("count1") ?: 0}"
                    tvCount2.text = "${data.data?.get("count2") ?: 0}"
                }
            })
        // Starts the refresh indicator, which is expected to reach onRefresh below and load page
        // 1.
        refreshView.startRefresh()
    }

    override fun contentViewId() = R.layout.team_activity
    override fun bindEvent() {

    }

    override fun initView(p0: Bundle?) {
        // Without a userId extra it falls back to the stored userId, so opening with no extras
        // lists the current user's own fans.
        userId = intent.getStringExtra("userId") ?: SPUtils.loadString("userId", "")
        first = intent.getBooleanExtra("first", true)
        ivReturn.setOnClickListener { finish() }
        // The name defaults to "我" when no name extra is passed.
        tvTitle.text = "${intent.getStringExtra("name") ?: "我"}的粉丝"
        if (first) {
            countView.visibility = View.VISIBLE
        } else {
            countView.visibility = View.GONE

        }
        refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // A refresh always restarts from page 1, so the response replaces the list instead
                // of appending to it.
                page = 1
                queryData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                queryData()
            }
        })
        // The adapter is lateinit, so it must be set here before any queryData response calls
        // setList or addData.
        mTeamAdapter = TeamAdapter(first)
        refreshStyle(refreshView, true, true)
        dataView.adapter = mTeamAdapter
        // Only the first level opens the fans of a fan
        mTeamAdapter.setOnItemClickListener { adapter, _, position ->
            if (first) {
                val team = adapter.getItem(position) as Team
                startActivity(Intent(getContext(), TeamActivity::class.java).apply {
                    putExtra("userId", team.id)
                    putExtra("name", team.nickname ?: team.account)
                    putExtra("first", false)
                }, false)
            }
        }

    }

    private lateinit var mTeamAdapter: TeamAdapter


    private fun queryData() {
        Config.Http.dataApi.getMyJunior(Config.Http.baseRequest.apply {
            put("userId", userId)
            put("page", page)
            put("limit", pageSize)
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .doOnError {
                // Only the indicator matching the request kind is closed; page is not advanced, so
                // the next try asks for the same page.
                if (page == 1) {
                    refreshView.finishRefreshing()
                } else {
                    refreshView.finishLoadmore()
                }
            }
            .subscribe(object :
                XSubscriber<BaseListResult<Team>>() {
                override fun onSuccess(data: BaseListResult<Team>) {
                    val list = data.data
                    // Page 1 replaces the whole list, while later pages are appended.
                    if (page == 1) {
                        refreshView.finishRefreshing()
                        mTeamAdapter.setList(list)
                    } else {
                        refreshView.finishLoadmore()
                        mTeamAdapter.addData(list)
                    }

                    if (data.isSuccess()) {
                        // A full page means more may follow: with pageSize 20, a response of 20
                        // items keeps load-more on, and 15 items turns it off.
                        val hasNext = list.size >= pageSize
                        refreshView.setAutoLoadMore(hasNext)
                        refreshView.setEnableLoadmore(hasNext)
                        page++
                    }
                }
            })
    }

}
