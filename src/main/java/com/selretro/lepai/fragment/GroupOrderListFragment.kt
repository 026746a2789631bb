/*
 * Shows a pull-to-refresh list of group orders filtered by a status from the fragment arguments,
 * and opens an order detail screen when a row is tapped. Every load goes through the refresh
 * layout: startRefresh fires onRefresh, which calls queryData, and both its success and failure
 * paths end the refresh. Loads start from initData, from any RefreshBus event, and from
 * onSupportVisible when init is true. The status comes from newInstance, and "all" is used when no
 * type argument was set.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.adapter.XBaseAdapter
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.rxbus.RxBus
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupOrderAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupOrder
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.pin.order.store.StorePinOrderDetailActivity
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class GroupOrderListFragment : CommonFragment() {
    /**
     * Gates the refresh in onSupportVisible; while false, becoming visible loads nothing.
     */
    private var init: Boolean = false
    /**
     * Empty until initData reads the argument, then sent as the status parameter of every request.
     */
    private var type = ""
    private var mGroupOrderAdapter: GroupOrderAdapter? = null

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init) {
            // The safe call skips the refresh when the layout lookup returns null.
            requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.startRefresh()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).refreshStyle(true, false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // The refresh listener is the only caller of queryData, so every load shows the
                // refresh indicator.
                queryData()
            }
        })
        mGroupOrderAdapter = GroupOrderAdapter()
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mGroupOrderAdapter
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(context)
        mGroupOrderAdapter?.setOnItemClickListener(object : XBaseAdapter.OnItemClickListener<GroupOrder> {
            override fun onItemClick(item: GroupOrder, position: Int) {
                // Passes the tapped order's id as the "id" extra.
                startActivity(Intent(context, StorePinOrderDetailActivity::class.java).putExtra("id", item.id))
            }
        })
    }

    private fun queryData() {
        // The status is put into baseRequest before the request is built, so each query carries
        // the current type.
        Config.Http.run {
            dataApi.getGroupOrderList(
                baseRequest.apply {
                    put("status", type)
                })
        }
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<GroupOrder>>() {
                // bindToLifecycle above ties the subscription to this fragment's lifecycle.
                override fun onSuccess(data: BaseListResult<GroupOrder>) {
                    // A null data field is replaced by an empty list, which clears the rows.
                    mGroupOrderAdapter?.refresh(data.data ?: arrayListOf())
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                }

                override fun onFail(error: NetError) {
                    // The super call keeps the default failure handling, and the rows already
                    // shown stay unchanged.
                    super.onFail(error)
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                }
            })
    }

    override fun bindEvent() {
        // The subscription is registered with this fragment as its owner, and any RefreshBus event
        // reloads the list through the refresh layout.
        BusProvider.getBus().subscribe<RefreshBus>(this, object : RxBus.Callback<RefreshBus>() {
            override fun onEvent(t: RefreshBus?) {
                requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
            }
        })
    }

    override fun initData() {
        // Falls back to "all" when the fragment was created without a type argument.
        type = arguments?.getString("type") ?: "all"
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
    }

    companion object {
        /**
         * Stores the type in the arguments, where initData reads it.
         */
        fun newInstance(type: String): GroupOrderListFragment {
            val fragment = GroupOrderListFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun contentViewId(): Int {
        return R.layout.refresh_list_view
    }

    /**
     * Turns off swipe-back for this fragment.
     */
    override fun swipeBackEnable(): Boolean {
        return false
    }
}
