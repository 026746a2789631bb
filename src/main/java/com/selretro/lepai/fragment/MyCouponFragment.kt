/*
 * Lists the user's coupons for one type given in the fragment arguments, with pull-to-refresh.
 * newInstance stores the type, and initView reads it and sets up the refresh layout and adapter.
 * initData starts the first refresh and sets init, after which each onSupportVisible refreshes
 * again. Every refresh runs queryData, which requests the coupon list, keeps only matching entries
 * and stops the refresh and load-more indicators on both success and failure.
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
import com.selretro.lepai.adapter.MyCouponAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.MyCouponEntity
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

// 优惠券list
class MyCouponFragment : CommonFragment() {

    /**
     * Stays false until initData has started the first refresh, so onSupportVisible cannot start a
     * load before then.
     */
    private var init = false
    private var type = "1"

    companion object {
        fun newInstance(type: String): MyCouponFragment {
            val fragment = MyCouponFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun contentViewId() = R.layout.refresh_list_view

    override fun initView(savedInstanceState: Bundle?) {
        // A missing argument falls back to "2", not to the field's initial "1".
        type = arguments?.getString("type") ?: "2"
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).refreshStyle(true, false)
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
            object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    queryData()
                }
                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                }
            })
        mCouponAdapter = MyCouponAdapter(context!!, mutableListOf(), R.layout.adapter_my_coupon)
        requireView().findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.dataView).adapter = mCouponAdapter
    }

    private var mCouponAdapter: MyCouponAdapter? = null

    private fun queryData() {
        // The shop_id and type entries are put into Config.Http.baseRequest before it is passed to
        // getUserCouponList.
        Config.Http.dataApi.getUserCouponList(Config.Http.baseRequest.apply {
            put("shop_id", "")
            put("type", type)
        }).compose(bindToLifecycle()).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<MyCouponEntity>() {
            override fun onFail(error: NetError) {
                // Both finish calls run, so the indicator stops whether a pull refresh or a
                // load-more started it.
                requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
            }

            override fun onSuccess(data: MyCouponEntity) {
                // Only entries with is_fail == 1 and statusX == "0" are shown; for example,
                // is_fail 1 with statusX "1" is dropped. Null data yields an empty list, which
                // clears the adapter.
                mCouponAdapter?.updateData(data.data?.filter {
                    i -> i.is_fail == 1 && i.statusX == "0"
                }?.toMutableList() ?: mutableListOf())
                requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishRefreshing()
                requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.finishLoadmore()
            }
        })
    }

    override fun initData() {
        requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
        init = true
    }

    override fun bindEvent() {
    }

    /**
     * Once init is set, each return to visibility reloads the coupons.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init) {
            requireView().findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.startRefresh()
        }
    }
}
