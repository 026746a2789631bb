/*
 * Shows resale products in a two-column paged grid with pull-to-refresh, load-more and keyword
 * search. Every load goes through the refresh layout: initData and the search button call
 * startRefresh, the onRefresh callback resets page to 1 before calling queryData, and onLoadMore
 * calls queryData with the current page. queryData sends the page, page size and search text.
 * After a successful reply it either replaces or appends the adapter list, then advances page.
 * Tapping a card opens the details screen with that product's id.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selretro.lepai.R
import com.selretro.lepai.adapter.HomeLPZProductAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

/**
* 转售乐拍商品
*
*/
class LPZProductActivity : CommonActivity() {

    /**
     * Sent as "limit"; a later page shorter than this turns load-more off.
     */
    private var pageSize: Int = 10

    /**
     * Next page to request, counted from 1; onRefresh resets it to 1 and only a successful reply
     * increments it.
     */
    private var page: Int = 1

    /**
     * Assigned in initView; queryData's callbacks use it, so it has to be set before the first
     * load returns.
     */
    private lateinit var mLPProductAdapter: HomeLPZProductAdapter


    override fun initView(savedInstanceState: Bundle?) {

        // back
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                finish()
            }
        })

        // title
        findViewById<TextView>(R.id.tvTitle).run {
            text = "乐拍转售"
        }

        // refresh layout
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).run {
            refreshStyle(this, true, true)
        }

        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).run {

            setOnRefreshListener(object : RefreshListenerAdapter(){
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                    super.onRefresh(refreshLayout)
                    // Resetting here makes every refresh, including a search, fetch page 1 and
                    // replace the list instead of appending to it.
                    page = 1
                    queryData()
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                    super.onLoadMore(refreshLayout)
                    // Uses page as the last successful load left it, so after a failure the same
                    // page is requested again.
                    queryData()
                }
            })
        }

        // data view
        findViewById<RecyclerView>(R.id.dataView).run {
            layoutManager = GridLayoutManager(this@LPZProductActivity.context, 2)
        }
        mLPProductAdapter = HomeLPZProductAdapter()
        findViewById<RecyclerView>(R.id.dataView).run {
            adapter = mLPProductAdapter
        }
        mLPProductAdapter.run {
            setOnItemClickListener(object : OnItemClickListener{
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    // The item is cast to LPProduct, and its id is sent as the "productId" extra
                    // that the details screen reads.
                    val mProduct = adapter.getItem(position) as LPProduct
                    val intent = Intent(this@LPZProductActivity.context, LPZProductDetailsActivity::class.java).putExtra("productId", mProduct.id)
                    startActivity(intent)
                }
            })
        }
    }

    override fun bindEvent() {

        findViewById<TextView>(R.id.btnSearch).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Search sends no request of its own: restarting the refresh loads page 1 with
                // whatever etSearch holds at that moment.
                findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
            }
        })
    }

    override fun initData() {

        // No direct query here; the first load is expected to arrive through the onRefresh
        // callback set in initView.
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
    }

    private fun queryData() {

        Config.Http.dataApi
            .getResellGoods(Config.Http.baseRequest.also {
                it["page"] = page
                it["limit"] = pageSize
                // The search text is read at request time, so load-more pages use whatever the box
                // holds then, not the text of the last refresh.
                it["search_key"] = findViewById<EditText>(R.id.etSearch).text.toString()
            })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<LPProduct>>(){
                override fun onSuccess(data: BaseListResult<LPProduct>) {

                    // Both indicators are stopped because either a refresh or a load-more may have
                    // started this request.
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishRefreshing()
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishLoadmore()

                    if (data.isSuccess()) {
                        // Page 1 replaces the list and switches load-more back on. Later pages
                        // append and keep load-more only if the page came back full. Example: with
                        // pageSize 10, a page of 4 items gives 4 >= 10 false, so load-more is
                        // disabled.
                        if (page == 1) {
                            mLPProductAdapter.setList(data.data)
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setAutoLoadMore(true)
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(true)
                        }else {
                            mLPProductAdapter.addData(data.data)
                            val isAutoLoadMore = data.data.size >= pageSize
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setAutoLoadMore(isAutoLoadMore)
                            findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(isAutoLoadMore)
                        }
                        // Incremented only on success; after a non-success message page stays the
                        // same, so the next load repeats it.
                        page++
                    }else {
                        toast(data.msg)
                    }
                }

                // A failure only stops the indicators; page and the list stay as they were.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishRefreshing()
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                }
            })
    }

    override fun contentViewId(): Int =
        R.layout.lpz_product_activity

    override fun rxBusEnable(): Boolean =
        true
}
