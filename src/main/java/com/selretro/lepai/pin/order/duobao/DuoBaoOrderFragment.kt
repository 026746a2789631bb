/*
 * Shows one status-filtered list of treasure orders in a swipe-to-refresh list, and tapping a row
 * opens DuoBaoOrderDetailActivity with that order's id. The status comes in through the
 * newInstance arguments and queryData sends it as the "status" request parameter. initData starts
 * the first load. Every later queryData, from a pull or from onSupportVisible, also shows the
 * spinner first. Each response hides the spinner, switches the empty image based on what the
 * adapter holds, and sets init.
 */
package com.selretro.lepai.pin.order.duobao

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.pin.order.shequ.PinOrder
import com.selretro.lepai.pin.order.shequ.PinOrderAdapter
import com.pigrun.send.util.UIUtils

class DuoBaoOrderFragment : CommonFragment() {
    /**
     * Stays false until any queryData response, success or failure, has arrived; until then
     * onSupportVisible does not start a reload.
     */
    private var init = false
    private var mAdapter: PinOrderAdapter? = null
    /**
     * Status filter read from the arguments in initView; it is the empty string when the arguments
     * hold no "type" entry.
     */
    private var type = ""

    companion object {
        /**
         * Puts the status into the arguments Bundle rather than a constructor parameter, so it is
         * still there when the fragment is recreated from its arguments.
         */
        fun newInstance(type: String): DuoBaoOrderFragment {
            val f = DuoBaoOrderFragment()
            val b = Bundle()
            b.putString("type", type)
            f.arguments = b
            return f
        }
    }

    override fun contentViewId(): Int {
        return R.layout.base_tab_refresh_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = arguments?.getString("type") ?: ""
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).setOnRefreshListener(object :
            SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // Sets the spinner explicitly so it also shows when this listener is invoked from
                // code rather than by a pull gesture.
                requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
                queryData()
            }
        })
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))

        mAdapter = PinOrderAdapter()
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mAdapter
        requireView().findViewById<RecyclerView>(R.id.dataView).addItemDecoration(
            XDividerItemDecoration(
                context,
                1,
                R.drawable.line_1_1
            )
        )

        // The clicked item is cast to PinOrder, and only its id is passed to the detail screen,
        // under the "id" extra.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as PinOrder
            startActivity(Intent(context, DuoBaoOrderDetailActivity::class.java).putExtra("id", item.id), false)
        }
    }

    override fun bindEvent() {
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Reloads on each return to this page once the first response is in, so the list reflects
        // orders that changed status meanwhile.
        if (init) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = true
            queryData()
        }
    }

    override fun initData() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
        queryData()
    }

    private fun queryData() {
        val data = Config.Http.baseRequest
        // For example, the page built with newInstance("2") requests status "2".
        data["status"] = type

        Config.Http.dataApi.getTreasureOrder(data).compose(bindToLifecycle()).compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<PinOrder>>() {
                override fun onSuccess(p: BaseListResult<PinOrder>) {
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = false
                    mAdapter?.setList(p.data)
                    // Checks the adapter's data after setList, so a null or empty p.data shows the
                    // empty image.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        requireView().findViewById<ImageView>(R.id.emptyView)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.emptyView)?.visibility = View.GONE
                    }
                    init = true
                }

                override fun onFail(error: NetError) { // 数据获取错误事件
                    super.onFail(error)
                    requireView().findViewById<SwipeRefreshLayout>(R.id.refreshView)?.isRefreshing = false
                    // On failure the adapter keeps its previous rows, so the empty image appears
                    // only if nothing had loaded before.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        requireView().findViewById<ImageView>(R.id.emptyView)?.visibility = View.VISIBLE
                    } else {
                        requireView().findViewById<ImageView>(R.id.emptyView)?.visibility = View.GONE
                    }
                    // Set on failure as well, so later visits still retry instead of leaving the
                    // page blank.
                    init = true
                }
            })
    }
}
