/*
 * Shows Product entries in a refreshable list and opens SheQuPinProductDetailActivity for a tapped
 * row. initView wires the swipe listener, adapter, divider and click handler, and initData then
 * starts the first load. queryData fetches getSheQuPinProduct, bound to the fragment lifecycle and
 * run on RxUtils schedulers. Both success and failure stop the spinner and show emptyView when the
 * adapter holds no rows.
 */
package com.selretro.lepai.pin.shequ

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.store_pin_product_fragment.*

class SheQuPinHomeFragment : CommonFragment() {

    // Created in initView; callbacks reach it through ?. and do nothing while it is null.
    private var mAdapter: ProductAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        // SwipeRefreshLayout
        refreshView.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshView.isRefreshing = true
                queryData()
            }
        })
        refreshView.setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        mAdapter = ProductAdapter()
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mAdapter
        dataView.addItemDecoration(
            XDividerItemDecoration(
                context
                , LinearLayout.VERTICAL
                , R.drawable.line_1_1
            )
        )
        // Only the id goes to the detail screen, under the key "id", so that screen must read that
        // key.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as Product
            val intent = Intent(context, SheQuPinProductDetailActivity::class.java)
            intent.putExtra("id", item.id)
            startActivity(intent, false)
        }
    }

    override fun initData() {
        // Shows the spinner on the first load, since no swipe has started it.
        refreshView.isRefreshing = true
        queryData()
    }

    private fun queryData() {
        // bindToLifecycle ties the request to the fragment, so the callbacks below do not run
        // against its views after it ends.
        Config.Http.dataApi.getSheQuPinProduct(Config.Http.baseRequest)
            .compose(this.bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Product>>() {
                override fun onSuccess(data: BaseListResult<Product>) {
                    // setList replaces the whole list, so a refresh shows the new result rather
                    // than adding to the old rows.
                    mAdapter?.setList(data.data)
                    refreshView.isRefreshing = false
                    // Checks the adapter's list rather than the response, so the empty view
                    // matches what is shown.
                    val dataSource = mAdapter?.data
                    if (dataSource == null || dataSource.isEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    refreshView.isRefreshing = false
                    // A failed request leaves the earlier rows in place, so emptyView appears only
                    // if nothing loaded before.
                    val dataSource = mAdapter?.data
                    if (dataSource == null || dataSource.isEmpty()) {
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        emptyView?.visibility = View.GONE
                    }
                }
            })
    }

    // Nothing to bind here; all listeners are set in initView.
    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.store_pin_product_fragment
    }
}
