/*
 * Shows a pull-to-refresh list of group records filtered by a status taken from the fragment
 * arguments, and opens a detail screen when a row is tapped. initView reads the "type" argument
 * and sets up the refresh listener, adapter and divider. initData runs the first load.
 * onSupportVisible reloads only once the init flag is set. queryData is the single loading path:
 * each result, success or failure, stops the spinner, switches the empty view and sets init.
 */
package com.selretro.lepai.pin.order.shequ.log

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.base_tab_refresh_view.*

/**
 * 社区拼日志
 */
class SheQuPinLogFragment : CommonFragment() {
    private var type = ""

    private var mAdapter: PinLogAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        // A missing argument leaves type as an empty string, which is then sent unchanged as the
        // status filter.
        type = arguments?.getString("type") ?: ""


        refreshView.setOnRefreshListener {
            refreshView.isRefreshing = true
            queryData()
        }
        refreshView.setColorSchemeColors(
            UIUtils.getColor(
                R.color.colorPrimary
            )
        )

        mAdapter = PinLogAdapter()
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mAdapter
        dataView.addItemDecoration(
            XDividerItemDecoration(
                context,
                1,
                R.drawable.line_1_1, false
            )
        )

        // The tapped row is cast to PinLog, and its id goes to the detail screen as the "id"
        // extra.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PinLog
            val intent = Intent(context, PinLogDetailActivity::class.java)
            intent.putExtra("id", item.id)
            startActivity(intent)
        }
    }

    // Stays false until the first response arrives, success or failure, so becoming visible does
    // not start a second load while the first is still pending.
    private var init = false
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init) {
            refreshView?.isRefreshing = true
            queryData()
        }
    }

    override fun contentViewId(): Int {
        return R.layout.base_tab_refresh_view
    }

    override fun initData() {
        refreshView.isRefreshing = true
        queryData()
    }

    private fun queryData() {
        // The request map gets its "status" entry set to type before the call is made.
        val observable = Config.Http.dataApi.getMyGroupList(Config.Http.baseRequest.apply {
            this["status"] = type
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())

        observable.subscribe(object : XSubscriber<BaseListResult<PinLog>>() {
            override fun onSuccess(data: BaseListResult<PinLog>) {
                refreshView?.isRefreshing = false
                mAdapter?.setList(data.data)

                // Comparing with "!= false" treats a null adapter or null list as empty, so the
                // empty view shows in those cases as well as for zero items.
                if (mAdapter?.data?.isEmpty() != false) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }
                init = true
            }

            override fun onFail(error: NetError) {
                super.onFail(error)
                refreshView?.isRefreshing = false
                // On failure the adapter keeps its earlier rows, so the empty view appears only if
                // nothing was loaded before.
                if (mAdapter?.data?.isEmpty() != false) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }

                init = true
            }
        })
    }

    override fun bindEvent() {
    }
}
