/*
 * Lists group orders filtered by a status taken from the "type" argument, with pull-to-refresh and
 * an empty view. initData runs the first query. After any query has finished, each return to
 * visibility runs another, and pulling to refresh does the same. Each query replaces the adapter's
 * list on success. The empty view then follows whether the list is empty. Tapping a row opens
 * DuoBaoLogDetailActivity with that row's id.
 */
package com.selretro.lepai.pin.order.duobao.log

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.pin.order.shequ.log.PinLog
import com.selretro.lepai.pin.order.shequ.log.PinLogAdapter
import com.pigrun.send.util.UIUtils

import kotlinx.android.synthetic.main.base_tab_refresh_view.*

class DuoBaoLogFragment : CommonFragment() {
    // Becomes true once a query has finished, whether it succeeded or failed. Until then,
    // onSupportVisible does not start a query.
    private var init = false
    private var mAdapter: PinLogAdapter? = null
    private var type = ""

    override fun initView(savedInstanceState: Bundle?) {
        // Sent as the request's "status" filter. When the argument is missing, an empty status is
        // sent.
        type = arguments?.getString("type") ?: ""
        refreshView.setOnRefreshListener {
            refreshView.isRefreshing = true
            queryData()
        }
        refreshView.setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        mAdapter = PinLogAdapter()
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mAdapter
        dataView.addItemDecoration(XDividerItemDecoration(context, RecyclerView.VERTICAL, R.drawable.line_1_1))
        // Passes the row's id under the "id" key, which the detail screen reads in bindEvent.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val pinLog = adapter.getItem(position) as PinLog
            val intent = Intent(context, DuoBaoLogDetailActivity::class.java)
            intent.putExtra("id", pinLog.id)
            startActivity(intent)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init) {
            refreshView?.isRefreshing = true
            queryData()
        }
    }

    override fun bindEvent() {
    }

    override fun initData() {
        refreshView.isRefreshing = true
        queryData()
    }

    private fun queryData() {
        Config.Http.dataApi.getTreasureGroupList(Config.Http.getBaseRequest().also { it["status"] = type })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<PinLog>>() {
                override fun onSuccess(data: BaseListResult<PinLog>) {
                    refreshView?.isRefreshing = false
                    mAdapter?.setList(data.data)
                    // Checked after the list is replaced, so a null or empty result shows the
                    // empty view.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                    init = true
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    refreshView?.isRefreshing = false
                    // A failure leaves the old list in place, so the empty view appears only if
                    // nothing had been loaded before.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                    init = true
                }
            })
    }

    override fun contentViewId(): Int = R.layout.base_tab_refresh_view
}
