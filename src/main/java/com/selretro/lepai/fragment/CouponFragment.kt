/*
 * Shows a paged, pull-to-refresh list of coupons of one type and lets the user claim a coupon from
 * it. The type travels in the fragment arguments and is read back in initView. initView also wires
 * the refresh layout so a pull reloads from page 1 and a load-more asks for the next page, both
 * through queryData. queryData replaces or appends the list, then updates page and the load-more
 * switches. initData triggers the first refresh and sets init, so that each later return to
 * visibility reloads the list.
 */
package com.selretro.lepai.fragment

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.adapter.CouponAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.Coupon
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class CouponFragment : CommonFragment() {

    companion object {
        /**
         * Stores the type under "type" in the arguments; initView uses "2" when that key is
         * absent.
         */
        fun newInstance(type: String): CouponFragment {
            val fragment = CouponFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set only in initData, so onSupportVisible triggers no refresh until the first load has been
     * started.
     */
    private var init = false

    /**
     * page is the next page to fetch after the last successful load, while requestPage is the page
     * of the current request and decides in queryData whether to replace or append.
     */
    private var page = 1
    private var requestPage = 1
    private var pageSize = 20

    /**
     * Overwritten in initView before any request is made.
     */
    private var type = "1"
    private var mCouponAdapter: CouponAdapter? = null

    override fun contentViewId(): Int {
        return R.layout.refresh_list_view
    }

    override fun initView(savedInstanceState: Bundle?) {
        type = arguments?.getString("type") ?: "2"
        refreshStyle(requireView().findViewById(R.id.refreshLayout), true, true)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)
            .setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)

                    // Resetting to 1 makes queryData replace the adapter's list instead of
                    // appending.
                    requestPage = 1
                    queryData()
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)

                    // After page 1 loads successfully, page is 2, so this load-more asks for page
                    // 2.
                    requestPage = page
                    queryData()
                }
            })

        mCouponAdapter = CouponAdapter()
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mCouponAdapter

        mCouponAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item: Coupon = adapter.getItem(position) as Coupon
            // Only the take button reacts; other child clicks on the row do nothing.
            if (view.id == R.id.btnTake) {
                showLoading("")
                // The coupon id is put into Config.Http.baseRequest, and that same object is sent
                // as the request.
                Config.Http.dataApi.getCoupon(Config.Http.baseRequest.apply {
                    put("coupon_id", item.id)
                }).compose(bindToLifecycle())
                    .compose(RxUtils.applySchedulers())
                    .subscribe(object : XSubscriber<BaseResult>(){
                        override fun onSuccess(data: BaseResult) {
                            hideLoading()

                            // On a rejected claim the coupon stays in the list; the loading view
                            // is already hidden.
                            if (!data.isSuccess) {
                                return
                            }

                            // Only this row is removed locally; the list is not fetched again.
                            adapter.remove(item)
                        }

                        override fun onFail(error: NetError) {
                            super.onFail(error)

                            hideLoading()
                        }
                    })
            }
        }
    }


    private fun queryData() {
        Config.Http.dataApi.couponIssueList(Config.Http.baseRequest.apply {
            put("page", requestPage)
            put("limit", pageSize)
            put("shop_id", "")
            put("type", type)
        }).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Coupon>>(){
                override fun onSuccess(data: BaseListResult<Coupon>) {
                    val list = data.data

                    // On a failed result both indicators stop and page is not advanced, so the
                    // next load-more asks for the same page again.
                    if (!data.isSuccess()) {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                        return
                    }

                    // Page 1 replaces the list; later pages are
                    // appended.
                    if (requestPage == 1) {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()

                        mCouponAdapter?.setList(list)
                    } else {
                        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()

                        mCouponAdapter?.addData(list)
                    }

                    // Example: with requestPage 1 and 20 items back, page becomes 2 and hasMore is
                    // true. With 7 items back, auto and manual load-more are both turned off.
                    page = requestPage + 1
                    val hasMore = list.size >= pageSize
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.setAutoLoadMore(hasMore)
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.setEnableLoadmore(hasMore)
                }

                // A network failure only stops the indicators; the list and page stay as they
                // were.
                override fun onFail(error: NetError) {
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                    requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
                }
            })
    }

    override fun bindEvent() {
    }

    override fun initData() {
        // startRefresh fires onRefresh, which sets requestPage to 1 and calls queryData.
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
        init = true
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Each time the fragment becomes visible again it reloads page 1, which replaces any pages
        // appended earlier.
        if (init) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.startRefresh()
        }
    }
}
