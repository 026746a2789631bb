/*
 * Lists the user's resell orders for one type in a pull-to-refresh list and lets the user confirm
 * receipt on a row. newInstance puts the type in the arguments, initView reads it and ties
 * refreshing to queryData, and initData starts the first refresh and sets init so that later
 * visibility reloads the list. A successful confirmation removes that order from the adapter
 * without reloading.
 */
package com.selretro.lepai.fragment

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.R
import com.selretro.lepai.adapter.LPZOrderAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.LPZOrder
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.refresh_list_view.*

class LPZOrderListFragment : CommonFragment() {
    // Guards onSupportVisible so it reloads only after initData has started the first refresh.
    private var init = false
    private var mLPOrderAdapter: LPZOrderAdapter? = null
    // Stays empty when no type argument is given and is still sent as the type parameter.
    private var type = ""

    override fun contentViewId() = R.layout.refresh_list_view
    override fun initView(savedInstanceState: Bundle?) {
        type = arguments?.getString("type") ?: ""
        refreshLayout.refreshStyle(true, false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                queryData()
            }
        })
        dataView.layoutManager = LinearLayoutManager(context)
        mLPOrderAdapter = LPZOrderAdapter()
        dataView.adapter = mLPOrderAdapter
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init) {
            queryData()
        }
    }

    override fun bindEvent() {
        mLPOrderAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val order = adapter.getItem(position) as LPZOrder
            // Only tvPhoneOut (confirm receipt, shown while awaiting receipt) is handled.
            if (view.id == R.id.tvPhoneOut) {
                Config.Http.dataApi.resellDelivery(Config.Http.baseRequest.apply {
                    put("id", order.id)
                }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(data: BaseResult) {
                        if (data.isSuccess) {
                            // Removes the row by the order object rather than by position. The
                            // server message is shown whether or not the call succeeded.
                            adapter.remove(order)
                        }
                        toast(data.msg)
                    }
                })
            }
        }
    }

    override fun initData() {
        refreshLayout.startRefresh()
        init = true
    }

    // On an unsuccessful result the old rows stay and no message is shown. finishRefreshing runs
    // after the list update on success and also in onFail, so the refresh indicator stops either
    // way.
    private fun queryData() {
        Config.Http.dataApi.getMyResellOrder(Config.Http.baseRequest.apply {
            put("type", type)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseListResult<LPZOrder>>() {
            override fun onSuccess(data: BaseListResult<LPZOrder>) {
                if (data.isSuccess()) {
                    mLPOrderAdapter?.setList(data.data)
                }
                refreshLayout?.finishRefreshing()
            }

            override fun onFail(error: NetError) {
                super.onFail(error)
                refreshLayout?.finishRefreshing()
            }
        })
    }

    companion object {
        /**
         * The type string is stored under "type" and read back in initView, so newInstance("1")
         * makes queryData send type=1.
         */
        fun newInstance(type: String): LPZOrderListFragment {
            val fragment = LPZOrderListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
