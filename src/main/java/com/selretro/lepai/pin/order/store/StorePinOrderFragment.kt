/*
 * Shows one list of group orders, filtered by a status string, with pull-to-refresh. The status
 * comes from the arguments set by newInstance and is sent as the status parameter on every query.
 * initData runs the first query, and later the refresh listener and onSupportVisible repeat it.
 * Each success or failure stops the spinner and shows or hides the empty view. Tapping a row opens
 * StorePinOrderDetailActivity with that order's id.
 */
package com.selretro.lepai.pin.order.store

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupOrderAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupOrder
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.base_tab_refresh_view.*

class StorePinOrderFragment : CommonFragment() {

    companion object {
        /**
         * Stores the status under the "type" argument key, which initView reads back; a fragment
         * created without it queries with an empty status.
         */
        fun newInstance(type: String): StorePinOrderFragment {
            val fragment = StorePinOrderFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private var type = ""
    private var mAdapter: GroupOrderAdapter? = null
    // Becomes true only once the first query has finished, whether it succeeded or failed, so
    // onSupportVisible leaves the first load to initData.
    private var init = false

    override fun initView(savedInstanceState: Bundle?) {
        type = arguments?.getString("type") ?: ""

        refreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshView.isRefreshing = true
                queryData()
            }
        })
        refreshView.setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        mAdapter = GroupOrderAdapter()
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mAdapter
        dataView.addItemDecoration(XDividerItemDecoration(context, 1, R.drawable.line_1_1))
        mAdapter?.onItemClickListener = object : XBaseAdapter.OnItemClickListener<GroupOrder> {
            override fun onItemClick(item: GroupOrder, position: Int) {
                startActivity(
                    Intent(context, StorePinOrderDetailActivity::class.java)
                        .putExtra("id", item.id), false
                )
            }
        }
    }

    override fun initData() {
        refreshView.isRefreshing = true
        queryData()
    }

    private fun queryData() {
        // The status filter is written into the map returned by Config.Http.baseRequest before the
        // call, so the tab created with "all" sends status=all.
        Config.Http.dataApi.getGroupOrderList(Config.Http.baseRequest.apply {
            put("status", type)
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupOrder>>() {
                override fun onSuccess(data: BaseListResult<GroupOrder>) {
                    refreshView?.isRefreshing = false
                    mAdapter?.refresh(data.data)
                    // Emptiness is judged from the adapter after refresh, so an empty or null
                    // result list shows emptyView.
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

                    // A failed query does not touch the adapter, so rows loaded earlier stay and
                    // the empty view appears only if nothing was loaded before.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                    // Set even on failure, so a later return to this page retries the query.
                    init = true
                }
            })
    }

    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.base_tab_refresh_view
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Reloads each time the page becomes visible again, but only after the first query has
        // completed.
        if (init) {
            refreshView?.isRefreshing = true
            queryData()
        }
    }
}
