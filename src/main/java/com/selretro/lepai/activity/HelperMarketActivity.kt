/*
 * Shows a paged two-column grid of videos loaded from the data API, where pull-to-refresh resets
 * to page one and load-more moves to the next page. Both gestures go through queryData, which
 * replaces the adapter's list on page one and appends to it otherwise. Further loading stays
 * enabled only while full pages come back. Tapping a video opens the player with the current list,
 * and a successful return from the editor opened by the title-bar button triggers a new refresh.
 * initData starts the first refresh, so initView must install the listener and adapter first.
 */
package com.selretro.lepai.activity

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.adapter.VideosAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.bean.ShopVideo
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.refreshStyle
import com.selretro.lepai.video.TikTok2Activity
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class HelperMarketActivity : CommonActivity() {

    private lateinit var mVideosAdapter: VideosAdapter

    /**
     * Page number for the request in flight, starting at 1; the refresh listeners change it and
     * the network callbacks read it.
     */
    private var page: Int = 1
    private var pageSize: Int = 20

    override fun contentViewId(): Int =
        R.layout.helper_market_activity

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }

        findViewById<TextView>(R.id.tvTitle).text = "帮扶行动"
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).refreshStyle(true, true)
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(object :
            RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                page = 1
                queryData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Incremented before the query, and onFail rolls it back if the request fails.
                page++
                queryData()
            }
        })

        mVideosAdapter = VideosAdapter(getContext(), mutableListOf(), R.layout.adapter_videos)
        mVideosAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // Hands the player a new ArrayList built from the adapter's current items, plus
                // the tapped index into that list.
                TikTok2Activity.start(getContext(), position, ArrayList(mVideosAdapter.resource))
            }
        })

        findViewById<RecyclerView>(R.id.dataView).layoutManager = GridLayoutManager(getContext(), 2)
        findViewById<RecyclerView>(R.id.dataView).adapter = mVideosAdapter
        // A change duration of zero makes item changes apply without the change animation.
        findViewById<RecyclerView>(R.id.dataView).itemAnimator?.setChangeDuration(
            0
        )

        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            val intent = Intent(getContext(), HelperEditorMarketActivity::class.java)
            // Request code 1 must match the check in onActivityResult.
            startActivityForResult(intent, 1)
        }
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = "发布"

    }

    override fun bindEvent() {
        EasyToast.DEFAULT.show("功能正在开发中...")
    }

    override fun initData() {
        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).startRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            // A refresh happens only when the editor returns RESULT_OK with a non-null Intent; an
            // OK result without data leaves the grid unchanged.
            if (data != null && resultCode == Activity.RESULT_OK) {
                findViewById<TwinklingRefreshLayout>(R.id.refreshLayout)?.startRefresh()
            }
        }
    }

    /**
     * 查询数据
     */
    private fun queryData() {
        val request = Config.Http.baseRequest
        request["page"] = page
        request["limit"] = pageSize

        Config.Http.dataApi
            .getMoreVideo(request)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<ShopVideo>>() {
                override fun onSuccess(data: BaseListResult<ShopVideo>) {
                    // A null list counts as empty, so a page-one response with no data clears the
                    // grid.
                    val list = data.data ?: mutableListOf()
                    // The page number decides which indicator to stop and whether the results
                    // replace the list or are appended to it.
                    if (page == 1) {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishRefreshing()
                        mVideosAdapter.updateData(list)
                    } else {
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                        mVideosAdapter.appendData(list)
                    }
                    if (data.isSuccess()) {
                        // With pageSize 20, a response of 20 items keeps load-more on, while 13
                        // items turns it off. When isSuccess is false, the load-more settings keep
                        // their previous values.
                        val haveMore = list.size >= pageSize
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setAutoLoadMore(
                            haveMore
                        )
                        findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).setEnableLoadmore(
                            haveMore
                        )
                    }
                }

                // Both indicators are stopped because this callback can't tell which gesture
                // started the request. Decrementing the page means a retry asks for the same page
                // again: if page 3 fails it becomes 2, and the next load-more requests 3. A
                // failure on page 1 leaves it at 1.
                override fun onFail(error: NetError) {
                    toast(error.message)
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishRefreshing()
                    findViewById<TwinklingRefreshLayout>(R.id.refreshLayout).finishLoadmore()
                    if (page > 1) page--
                }
            })
    }

}
