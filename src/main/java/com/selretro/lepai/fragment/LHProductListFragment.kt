/*
 * Shows one product category in a two-column grid that reloads on pull-to-refresh. newInstance
 * stores the category in the arguments, and queryData sends it as cate_id. initData starts a
 * refresh, and its listener calls queryData, which replaces the grid's list and shows or hides the
 * empty view. Tapping an item opens the details screen with that product's id.
 */
package com.selretro.lepai.fragment

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.selretro.lepai.R
import com.selretro.lepai.activity.LHProductDetailsActivity
import com.selretro.lepai.adapter.LHProductAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.ProductsResult
import com.selretro.lepai.bean.product.Product
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.product_list_fragment.*

class LHProductListFragment : CommonFragment() {

    // Holds the category id read from the arguments in initView. It stays empty when no "type"
    // argument was given, and an empty cate_id is then sent.
    private var type: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        type = arguments?.getString("type") ?: ""
        adapter =  LHProductAdapter()
        this.dataView.layoutManager = GridLayoutManager(this.context, 2)
        this.dataView.adapter = adapter
        refreshView.refreshStyle(true, false)
        refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(rl: TwinklingRefreshLayout?) {
                super.onRefresh(rl)
                queryData()
            }
        })
    }

    override fun bindEvent() {
        // The adapter is created in initView, so if this runs while it is still null, no click
        // handler is registered.
        adapter?.let {
            it.setOnItemClickListener{ adapter, _, position ->
                val data = adapter.getItem(position) as Product
                startActivity(Intent(this.context, LHProductDetailsActivity::class.java)
                    .putExtra("goodId", data.id))
            }
        }
    }

    override fun initData() {
        refreshView.startRefresh()
    }

    private var adapter: LHProductAdapter? = null

    private fun queryData() {
        Config.Http.getDataApi()
            .queryProducts(Config.Http.baseRequest.apply {
                put("to_pay", 3)
                put("cate_id", type)
            })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<ProductsResult>>() {
                override fun onSuccess(data: BaseTResult<ProductsResult>) {
                    // The spinner is stopped before the result is checked, so it ends both on
                    // success and on a failure reported by the server.
                    refreshView?.finishRefreshing()
                    if (data.isSuccess) {
                        // A missing data or goods_list empties the grid rather than keeping the
                        // old items.
                        adapter?.setList(data.data?.goods_list ?: arrayListOf())
                    } else toast(data.msg)
                    // This check runs after either branch, so the empty view also appears when a
                    // failed first load leaves the adapter with nothing.
                    if (adapter?.data.isNullOrEmpty()) empty_view.visibility = View.VISIBLE else empty_view.visibility = View.GONE
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    // A network failure only stops the spinner, and the list and empty view keep
                    // their state.
                    refreshView?.finishRefreshing()
                }
            })
    }

    companion object {
        fun newInstance(type : String): LHProductListFragment {
            val fragment = LHProductListFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    override fun contentViewId(): Int = R.layout.product_list_fragment

}
