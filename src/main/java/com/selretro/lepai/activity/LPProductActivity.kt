/*
 * Shows a paged product list, opens a product's details on a row tap, and places a bid when a
 * child view in a row is tapped. initView sets up the refresh layout, the list and an event-bus
 * subscription. initData then starts a refresh, and the refresh listener resets page to 1 before
 * calling queryData. The page field is shared between the refresh and load-more paths: refresh
 * sets it to 1 and each successful load advances it. A successful bid updates that product's
 * the_degree in place and rebinds its row.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.BusProvider
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.blankj.rxbus.RxBus
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selretro.lepai.R
import com.selretro.lepai.adapter.LPProductAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

import kotlinx.android.synthetic.main.lp_product_activity.*

class LPProductActivity :CommonActivity(){
    // Assigned in initView; bindEvent reads it, so it must run only after initView has assigned
    // it.
    private lateinit var mLPProductAdapter:LPProductAdapter
    // Next page to request. It is advanced only after a successful response, so a failed load
    // leaves it unchanged and the same page is requested again.
    private var page = 1
    // Sent as limit and compared with each returned page's size to decide whether more can load.
    private var pageSize = 10
    override fun contentViewId(): Int {
        return R.layout.lp_product_activity
    }

    override fun rxBusEnable(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = "乐拍商品"
        refreshStyle(refreshLayout, true, true)
        refreshLayout.setOnRefreshListener(object :RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // Resetting before the query makes the response take the page-1 branch, which
                // replaces the list instead of appending.
                page = 1
                queryData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Uses page as already advanced by the last successful load.
                queryData()
            }
        })
        dataView.layoutManager = LinearLayoutManager(getContext())
        mLPProductAdapter = LPProductAdapter()
        dataView.adapter = mLPProductAdapter
        // A RefreshBus event restarts the refresh, so the list is fetched again from page 1
        // through onRefresh.
        BusProvider.getBus().subscribe(this, object : RxBus.Callback<RefreshBus>() {
            override fun onEvent(bus: RefreshBus?) {
                refreshLayout.startRefresh()//开始自动刷新
            }
        })
    }

    override fun bindEvent() {
        // The product id is passed under the key productId to the details screen.
        mLPProductAdapter.setOnItemClickListener { adapter, view, position ->
            val product = adapter.getItem(position) as LPProduct
            startActivity(Intent(getContext(),LPProductDetailsActivity::class.java)
                .putExtra("productId",product.id))
        }
        mLPProductAdapter.setOnItemChildClickListener(object :OnItemChildClickListener{
            override fun onItemChildClick(adapter:BaseQuickAdapter<Any,BaseViewHolder>, view: View, position: Int) {
                val product = adapter.getItem(position) as LPProduct
                // The loading overlay stays up until onSuccess or onFail hides it.
                showLoading("正在竞价")
                val api = Config.Http.dataApi
                val request = Config.Http.baseRequest
                request.put("good_id",product.id)
                api.auctionOrder(request)
                    .compose(bindToLifecycle())
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object :XSubscriber<BaseTResult<Int>>(){
                        override fun onSuccess(data: BaseTResult<Int>) {
                            hideLoading()
                            if(data.isSuccess){
                                if(data.data != null){
                                    // The server's count replaces the local one; without it, a
                                    // local count of 3 becomes 4.
                                    product.the_degree = data.data!!
                                }else{//如果没有返回最大出价次数，手动+1
                                    product.the_degree = product.the_degree+1
                                }
                                // Replacing the item at the same position makes the adapter rebind
                                // that row with the new count.
                                adapter.setData(position,product)
                            }else{
                               // On a rejected bid the count is left unchanged and only the
                               // message is shown.
                               toast(data.msg)
                            }
                        }

                        override fun onFail(error: NetError) {
                            super.onFail(error)
                            hideLoading()
                        }

                    })
            }
        })
    }
    override fun initData() {
        // Starting the refresh calls onRefresh, which loads page 1.
        refreshLayout.startRefresh()
    }
    private fun queryData(){
        val api = Config.Http.dataApi
        val request = Config.Http.baseRequest
        request.put("page",page)
        request.put("limit",pageSize)
        api.getLPProducts(request)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object :XSubscriber<BaseListResult<LPProduct>>(){
                override fun onSuccess(data: BaseListResult<LPProduct>) {
                    // Both are finished because either a pull-to-refresh or a load-more may have
                    // started this request.
                    refreshLayout.finishRefreshing()
                    refreshLayout.finishLoadmore()
                    if(data.isSuccess()){
                        // A first page turns load-more back on, since a short later page may have
                        // turned it off.
                        if(page == 1){
                            mLPProductAdapter.setList(data.data)
                            refreshLayout.setAutoLoadMore(true)
                            refreshLayout.setEnableLoadmore(true)
                        }else{
                            mLPProductAdapter.addData(data.data)
                            // Only pages after the first decide whether more can load: with
                            // pageSize 10, a third page of 7 items turns auto and manual load-more
                            // off, while a first page turns them back on.
                            refreshLayout.setAutoLoadMore(data.data.size >= pageSize)
                            refreshLayout.setEnableLoadmore(data.data.size >= pageSize)
                        }
                        // For example, after page 1 succeeds, page becomes 2, so the next
                        // load-more asks for page 2.
                        page++
                    }else{
                        toast(data.msg)
                    }

                    // Also runs when the server reports failure, so the empty view reflects
                    // whatever the adapter already holds.
                    if(mLPProductAdapter.data.isNullOrEmpty()){ //当哪个recyclerView为空的时候，让它空视图显示
                        emptyView.visibility = View.VISIBLE
                    }else{
                        emptyView.visibility = View.GONE
                    }
                }

                // On a network error only the spinners stop; the list and page stay as they were.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    refreshLayout.finishRefreshing()
                    refreshLayout.finishLoadmore()
                }

            })
    }
}
