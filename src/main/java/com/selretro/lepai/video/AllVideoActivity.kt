/*
 * Shows a paged video list with pull-to-refresh and load-more. bindEvent wires the refresh layout
 * and adapter, and initData calls startRefresh, which reaches onRefresh and then queryData for
 * page 1. The page field is shared state: refresh resets it, load-more increments it before the
 * request, and a failure rolls it back. Page 1 results replace the adapter data, and later pages
 * are appended. Tapping an item opens TikTok2Activity with a copy of the loaded list and the
 * tapped position.
 */
package com.selretro.lepai.video

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.VideosAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.ShopVideo
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout

class AllVideoActivity : BaseAppActivity() {
    /**
     * This is the page number sent with the current request, starting at 1.
     */
    private var page = 1
    private var pageSize = 20
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "视频专区"
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).refreshStyle(true,true)
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).setOnRefreshListener(object : RefreshListenerAdapter(){
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                page =1
                queryData()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // The page is incremented before the request, so onFail must undo it.
                page += 1
                queryData()
            }
        })
        mVideosAdapter = VideosAdapter(mContext, mutableListOf(), R.layout.adapter_videos)
        mVideosAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener{
            override fun onItemClick(view: View, position: Int) {
                // The adapter's current items are copied into a new ArrayList before being handed
                // to TikTok2Activity.
                var mList = arrayListOf<ShopVideo>()
                mList.addAll(mVideosAdapter.resource)
                TikTok2Activity.start(mContext,position,mList)
            }
        })
        findViewById<RecyclerView>(R.id.dataView).adapter = mVideosAdapter
    }

    /**
     * queryData uses this adapter, so bindEvent must have assigned it before any refresh fires.
     */
    private lateinit var mVideosAdapter: VideosAdapter

    override fun initData() {
        findViewById<TwinklingRefreshLayout>(R.id.refreshView).startRefresh()
    }

    private fun queryData(){
        Config.Http.dataApi.getMoreVideo(Config.Http.baseRequest.apply {
            put("page",page)
            put("limit",pageSize)
        }).compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<ShopVideo>>(){
                    override fun onSuccess(data: BaseListResult<ShopVideo>) {
                        // A null list counts as empty, so a refresh with no data clears the
                        // adapter.
                        var list = data.data?:mutableListOf()
                        // The branch reads page when the response arrives, so it follows the most
                        // recent refresh or load-more.
                        if(page ==1){
                            findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                            mVideosAdapter.updateData(list)
                        }else{
                            findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishLoadmore()
                            mVideosAdapter.appendData(list)
                        }
                        if(data.isSuccess()){
                            findViewById<TwinklingRefreshLayout>(R.id.refreshView).apply {
                                // A full page means more may follow. With pageSize 20, 20 items
                                // keep load-more on, while 7 items turn it off. This only happens
                                // when isSuccess is true.
                                val isLoadMore = list.size >= pageSize
                                setAutoLoadMore(isLoadMore)
                                setEnableLoadmore(isLoadMore)
                            }
                        }
                    }

                    override fun onFail(error: NetError) {
                        EasyToast.DEFAULT.show(error.message)
                        // Rolling back means the next load-more asks for the same page again. For
                        // example, a failed page 3 sets page to 2, and the retry requests 3. Page
                        // 1 is never decremented.
                        if(page > 1) page -= 1
                        // Both indicators are finished because a failure can come from either a
                        // refresh or a load-more.
                        findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishRefreshing()
                        findViewById<TwinklingRefreshLayout>(R.id.refreshView).finishLoadmore()
                    }

                })
    }

    override fun initView(): Int {
        return R.layout.all_video_activity
    }
}
