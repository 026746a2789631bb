/*
 * Shows a pull-to-refresh list of products fetched from getTreasureProduct. Tapping a row opens
 * DuoBaoProductDetailActivity with that product's id. initView creates the adapter and listeners,
 * and initData then starts the first load. Every load, successful or not, stops the refresh
 * spinner and shows emptyView exactly when the adapter holds no items.
 */
package com.selretro.lepai.pin.duobao

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.pin.shequ.Product
import com.selretro.lepai.pin.shequ.ProductAdapter
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.store_pin_product_fragment.*

class DuoBaoPinFragment: CommonFragment() {
    override fun initView(savedInstanceState: Bundle?) {
        // A pull sets the spinner on and reloads the whole list; there is no paging.
        refreshView.setOnRefreshListener {
            refreshView.setRefreshing(true)
            queryData()
        }
        refreshView.setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        mAdapter = ProductAdapter()
        dataView.layoutManager = LinearLayoutManager(requireContext())
        dataView.adapter = mAdapter
        dataView.addItemDecoration(XDividerItemDecoration(requireContext(), LinearLayoutManager.VERTICAL, R.drawable.line_1_1))
        // Rows are read back as Product, and only the product id is passed to the detail screen.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            val product = adapter.getItem(position) as Product
            startActivity(Intent(requireContext(), DuoBaoProductDetailActivity::class.java).putExtra("id", product.id), false)
        }
    }

    override fun initData() {
        refreshView.setRefreshing(true)
        queryData()
    }

    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.store_pin_product_fragment
    }

    // Created in initView before the first query runs. Before that, the ?. calls in the callbacks
    // simply skip it.
    private var mAdapter: ProductAdapter? = null

    private fun queryData() {
        val subscriber = object : XSubscriber<BaseListResult<Product>>() {
            override fun onSuccess(data: BaseListResult<Product>) {
                // Replaces the whole list with this response, so the empty check below reflects
                // only the newest data.
                mAdapter?.setList(data.data)
                refreshView.setRefreshing(false)
                if (mAdapter?.data.isNullOrEmpty()) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }
            }

            override fun onFail(error: NetError) {
                super.onFail(error)
                refreshView.setRefreshing(false)
                // A failed reload leaves the earlier list in place. For example, if the first load
                // gave 5 items and a refresh then fails, the 5 items stay and emptyView remains
                // hidden. It shows only when nothing has loaded so far.
                if (mAdapter?.data.isNullOrEmpty()) {
                    emptyView?.visibility = View.VISIBLE
                } else {
                    emptyView?.visibility = View.GONE
                }
            }
        }
        // Sends the base request map unchanged, bound to this fragment's lifecycle so a destroyed
        // fragment gets no callback.
        val observable = Config.Http.getDataApi().getTreasureProduct((Config.Http.baseRequest)).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
        observable.subscribe(subscriber)
    }
}
