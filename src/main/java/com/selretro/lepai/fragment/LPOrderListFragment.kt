/*
 * Shows a pull-to-refresh list of auction orders filtered by a type string, and sends taps on
 * orders and their buttons to network calls or other screens. newInstance stores the type in the
 * arguments, initView reads it and ties the refresh layout to queryData, and initData starts the
 * first refresh and then sets init so that later visibility changes reload the list. Tapping a row
 * opens the detail screen with only the order id. The child buttons either confirm receipt, open a
 * tracking page, or fetch the full order through query before opening the pay or evaluation
 * screen.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.R
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.activity.LPConfirmActivity
import com.selretro.lepai.activity.LPOrderDetailActivity
import com.selretro.lepai.activity.LPZPublishActivity
import com.selretro.lepai.adapter.LPOrderAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LPOrder
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.refresh_list_view.*

class LPOrderListFragment : CommonFragment() {
    // Stays false until initData has started the first refresh, so onSupportVisible reloads only
    // after that and the first load comes from the refresh started in initData.
    private var init = false
    var mLPOrderAdapter: LPOrderAdapter? = null

    // Sent as the type parameter of getAuctionOrders, and falls back to "1" when no argument is
    // set.
    private var type: String = "1"

    override fun contentViewId() = R.layout.refresh_list_view
    override fun initView(savedInstanceState: Bundle?) {
        type = arguments?.getString("type") ?: "1"
        refreshLayout.refreshStyle(true, false)
        // Both a user pull and startRefresh end in queryData, which calls finishRefreshing on
        // success and on failure so the refresh indicator stops either way.
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                queryData()
            }
        })
        dataView.layoutManager = LinearLayoutManager(context)
        mLPOrderAdapter = LPOrderAdapter()
        dataView.adapter = mLPOrderAdapter
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init) {
            queryData()
        }
    }

    override fun bindEvent() {
        // Relies on the adapter built in initView, because if it were still null the ?. calls
        // would attach no listeners.
        mLPOrderAdapter?.setOnItemClickListener { adapter, _, position ->
            val order = adapter.getItem(position) as LPOrder
            val intent = Intent(context, LPOrderDetailActivity::class.java)
            intent.putExtra("id", order.id)
            startActivity(intent, false)
        }
        // btnReceipt and btnWuLiu are handled here. Every other child view goes to query, which
        // only acts for btnPay and btnShowEv.
        mLPOrderAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val order = adapter.getItem(position) as LPOrder
            when (view.id) {
                R.id.btnReceipt -> {
                    // On success only the row at the clicked position is removed and the list is
                    // not reloaded, and on failure the server message is shown.
                    Config.Http.dataApi.takeGood(Config.Http.baseRequest.apply {
                        put("id", order.id)
                    }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseResult>() {
                        override fun onSuccess(data: BaseResult) {
                            if (data.isSuccess) {
                                mLPOrderAdapter?.removeAt(position)
                            } else {
                                toast(data.msg)
                            }
                        }
                    })
                }
                R.id.btnWuLiu -> {
                    // 物流
                    val url = "http://lepai.example/index/Login/kuaidi?order_id=${order.id}&order_type=3"
                    // The order id goes into the query string of the page opened in the web
                    // activity.
                    BaseWebActivity.start("物流信息", url)
                }
                else -> {
                    query(view, order.id)
                }
            }
        }
    }

    // Fetches the full order by id and picks the target screen from the id of the clicked view, so
    // one request serves both buttons. Any other view id still shows and hides the loading dialog
    // but opens nothing.
    fun query(view: View, id: String?) {
        showLoading("")
        Config.Http.dataApi.getAuctionOrderInfo(Config.Http.baseRequest.apply {
            put("id", id)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseTResult<LPOrder>>() {
            override fun onSuccess(data: BaseTResult<LPOrder>) {
                hideLoading()
                // The fetched order, not the list row, is passed as the "order" extra to the next
                // screen.
                if (data.isSuccess && data.data != null) {
                    val order = data.data!!
                    when (view.id) {
                        R.id.btnPay -> {
                            val intent = Intent(context, LPConfirmActivity::class.java)
                            intent.putExtra("order", order)
                            startActivity(intent, false)
                        }
                        R.id.btnShowEv -> {
                            val intent = Intent(context, LPZPublishActivity::class.java)
                            intent.putExtra("order", order)
                            startActivity(intent, false)
                        }
                    }
                } else {
                    toast("乐拍详情获取失败")
                    finish()
                }
            }

            // hideLoading must also run here, or the dialog shown at the start of query would stay
            // up after a network error.
            override fun onFail(error: NetError) {
                super.onFail(error)
                hideLoading()
            }
        })
    }

    // startRefresh goes through the listener set in initView, so the first load runs queryData,
    // and init is set only after that.
    override fun initData() {
        refreshLayout.startRefresh()
        init = true
    }

    // Replaces the whole adapter list with the server's list. On an unsuccessful result the old
    // rows stay and the message is shown as a toast.
    private fun queryData() {
        Config.Http.dataApi.getAuctionOrders(Config.Http.baseRequest.apply {
            put("type", type)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseListResult<LPOrder>>() {
            override fun onSuccess(data: BaseListResult<LPOrder>) {
                refreshLayout?.finishRefreshing()
                if (data.isSuccess()) {
                    mLPOrderAdapter?.setList(data.data)
                } else {
                    toast(data.msg)
                }
            }

            override fun onFail(error: NetError) {
                super.onFail(error)
                refreshLayout?.finishRefreshing()
            }
        })
    }

    companion object {
        /**
         * For example, newInstance("2") stores "2" under "type", initView reads it back, and
         * queryData sends type=2.
         */
        fun newInstance(type: String): LPOrderListFragment {
            val fragment = LPOrderListFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
