/*
 * Shows a paged list of rows, each an ArrayMap of strings, fetched with getFenhongUser for a type
 * taken from the Intent. A TwinklingRefreshLayout drives loading: pull-to-refresh resets the page
 * counter to 1, load-more keeps it, and both call queryData, whose single callback stops both
 * spinners and then either replaces or appends the rows. initData starts the first refresh, so the
 * list fills on open without a gesture.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import androidx.collection.ArrayMap
import com.selretro.lepai.R
import com.selretro.lepai.adapter.FenHomeMemberUserAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.fen_hong_member_activity.*

class FenHomeMemberActivity : CommonActivity() {

    // Sent as the request's type; initView sets it from the Intent, falling back to 1 when there
    // is no "type" int extra.
    private var type = 1

    // Page to request next. It rises only after a successful response, so a failed or rejected
    // request leaves it unchanged and the next load-more asks for the same page again.
    private var page = 1

    private lateinit var logAdapter: FenHomeMemberUserAdapter

    override fun contentViewId(): Int {
        return R.layout.fen_hong_member_activity
    }

    override fun bindEvent() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = intent.getStringExtra("title")
        type = intent.getIntExtra("type", 1)
        logAdapter = FenHomeMemberUserAdapter()

        refreshLayout.refreshStyle(true, true)

        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                page = 1
                queryData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                queryData()
            }
        })
        dataView.adapter = logAdapter
        dataView.addItemDecoration(
            XDividerItemDecoration(
                context,
                1,
                R.drawable.line_1_1,
                true
            )
        )
    }

    override fun initData() {
        refreshLayout.startRefresh()
    }

    private fun queryData() {
        val map = Config.Http.baseRequest
        map["type"] = type
        map["page"] = page
        // This page size of 10 is the same threshold used in onSuccess to decide whether more
        // pages may exist.
        map["limit"] = 10
        Config.Http.dataApi.getFenhongUser(map).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object :
                XSubscriber<BaseListResult<ArrayMap<String, String>>>() {
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    // The same callback serves both refresh and load-more, so both finish calls
                    // are made whichever gesture started the request.
                    refreshLayout.finishRefreshing()
                    refreshLayout.finishLoadmore()
                }

                override fun onSuccess(data: BaseListResult<ArrayMap<String, String>>) {
                    refreshLayout.finishRefreshing()
                    refreshLayout.finishLoadmore()
                    if (data.isSuccess()) {
                        if (page == 1) {
                            logAdapter.setList(data.data)
                            refreshLayout.setAutoLoadMore(true)
                            refreshLayout.setEnableLoadmore(true)
                        } else {
                            logAdapter.addData(data.data)
                            // For example, a later page returning 7 rows gives false and stops
                            // load-more, while 10 rows keeps it on; a first page always turns
                            // load-more back on.
                            val mEnableLoad = data.data.size >= 10
                            refreshLayout.setAutoLoadMore(mEnableLoad)
                            refreshLayout.setEnableLoadmore(mEnableLoad)
                        }
                        page++
                    } else {
                        toast(data.msg)
                    }

                }
            })
    }
}
