/*
 * Shows a pull-to-refresh list of orders filtered by a status string from the arguments bundle,
 * and opens a detail screen when a row is tapped. initView reads the status and wires up the swipe
 * layout, the list and the click handler. initData starts the first load, and onSupportVisible
 * reloads on later visibility only after a first request has finished. queryData sends getMyOrder
 * with the status, bound to the fragment lifecycle. On both success and failure it stops the
 * spinner, shows or hides the empty view from the adapter's rows and sets init.
 */
package com.selretro.lepai.pin.order.shequ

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
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.base_tab_refresh_view.*

class SheQuPinOrderFragment : CommonFragment() {

    // Nullable until initView creates it, so later callers use safe calls.
    private var mAdapter: PinOrderAdapter? = null
    private var type = ""

    companion object {
        fun newInstance(type: String): SheQuPinOrderFragment {
            val fragment = SheQuPinOrderFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun contentViewId(): Int {
        return R.layout.base_tab_refresh_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing argument leaves the status as an empty string, which is still sent as
        // "status".
        type = arguments?.getString("type") ?: ""
        refreshView.setOnRefreshListener {
            refreshView.isRefreshing = true
            queryData()
        }
        refreshView.setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        mAdapter = PinOrderAdapter()
        dataView.layoutManager = LinearLayoutManager(requireContext())
        dataView.adapter = mAdapter
        dataView.addItemDecoration(
            XDividerItemDecoration(
                requireContext(),
                RecyclerView.VERTICAL,
                R.drawable.line_1_1
            )
        )
        // The tapped row is cast to PinOrder, and only its id is passed to the detail screen under
        // the "id" extra.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val order = adapter.getItem(position) as PinOrder
            startActivity(
                Intent(requireContext(), PinOrderDetailActivity::class.java).putExtra(
                    "id",
                    order.id
                ), false
            )
        }


    }

    override fun initData() {
        // The spinner is turned on by hand here; only the swipe gesture path goes through the
        // refresh listener.
        refreshView.isRefreshing = true
        queryData()
    }

    override fun bindEvent() {

    }

    // Set after the first load so later visibility changes trigger a reload
    private var init = false
    override fun onSupportVisible() {
        super.onSupportVisible()
        // Before the first result, init is false, so an early visibility change does not start a
        // second request alongside initData's.
        if (init) {
            refreshView?.isRefreshing = true
            queryData()
        }
    }

    private fun queryData() {
        // apply puts the status on Config.Http.baseRequest itself and passes that same object as
        // the request body.
        Config.Http.dataApi.getMyOrder(Config.Http.baseRequest.apply {
            put("status",type)
        })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<PinOrder>>() {
                override fun onSuccess(data: BaseListResult<PinOrder>) {
                    refreshView?.isRefreshing = false
                    mAdapter?.setList(data.data)
                    // Checked after setList, so an empty result list shows the empty view.
                    if (mAdapter?.data == null || mAdapter?.data!!.isEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                    init = true
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    refreshView?.isRefreshing = false
                    // On failure the adapter keeps its previous rows, so the empty view reflects
                    // the last successful load rather than this request.
                    if (mAdapter?.data == null || mAdapter?.data!!.isEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                    init = true
                }
            })
    }
}
