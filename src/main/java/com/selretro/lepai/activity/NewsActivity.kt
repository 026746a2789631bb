/*
 * Loads a list of messages into a RecyclerView and switches the source between index messages and
 * user messages as the user changes tabs. Both loaders bump the shared mRequestId counter and
 * capture its value, so a response is applied only if no newer request started after it. Each
 * response replaces the adapter's data and toggles between the list and the tv_empty text. The
 * first load happens in initData, and it needs mNewsAdapter to be assigned in bindEvent before any
 * response arrives.
 */
package com.selretro.lepai.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.NewsAdapter
import com.selretro.lepai.bean.HomeMsgEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.tools.EasyToast
import kotlinx.android.synthetic.main.activity_news.*

class NewsActivity : BaseAppActivity() {
    /**********************************members******************************************************/
    private val mHomeModel = HomeModel()
    // Assigned in bindEvent; a callback that runs before that throws because the property is not
    // yet initialised.
    private lateinit var mNewsAdapter: NewsAdapter
    // Incremented per request; only the latest request's response updates the list.
    private var mRequestId = 0
    /********************************** functions ******************************************************/
    override fun initView() = R.layout.activity_news

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }

        mNewsAdapter =
            NewsAdapter(mContext, mutableListOf<HomeMsgEntity.DataBean>(), R.layout.adapter_news)

        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mNewsAdapter
        dataView.isNestedScrollingEnabled = false
        dataView.itemAnimator?.changeDuration = 0
        // Tab position 0 loads index messages and position 1 loads user messages; other positions
        // and reselecting the current tab do nothing, so tapping the active tab does not refresh.
        findViewById<TabLayout>(R.id.mTabLayout).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                when (tab?.position) {
                    0 -> {
                        getIndexMsg()
                    }
                    1 -> {
                        getUserMsg()
                    }
                }
            }

        })
    }

    override fun initData() {
        getIndexMsg()
    }

    private fun getIndexMsg() {
        showLoadingProgress("正在加载")
        // Example: tab 0 takes id 1, and switching to tab 1 takes id 2 before the first reply
        // arrives; when id 1's reply comes, 1 != 2, so it is dropped.
        val requestId = ++mRequestId
        mHomeModel.getIndexMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                // The loading dialog is dismissed for every reply, stale or not, because this runs
                // before the id check.
                cancelLoadingProgress()
                if (requestId != mRequestId) return
                // Null data becomes an empty list, so the adapter is always cleared or replaced
                // and never keeps the other tab's items.
                mNewsAdapter.updateData(result.data?.toMutableList() ?: mutableListOf())
                // A null or empty list hides the RecyclerView and shows the empty text instead.
                if (result.data == null || result.data.isNullOrEmpty()) {
                    dataView.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                } else {
                    dataView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                if (requestId != mRequestId) return
                EasyToast.DEFAULT.show(message)
                // On error the list is hidden but the adapter keeps its previous items; they
                // reappear only after a later successful load.
                dataView.visibility = View.GONE
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            }
        })
    }

    private fun getUserMsg() {
        showLoadingProgress("正在加载")
        // This shares the counter with getIndexMsg, so a request from either tab supersedes a
        // pending request from the other.
        val requestId = ++mRequestId
        mHomeModel.getUserMsg(object : BaseCallback<HomeMsgEntity> {
            override fun onSuccess(result: HomeMsgEntity) {
                cancelLoadingProgress()
                if (requestId != mRequestId) return
                mNewsAdapter.updateData(result.data?.toMutableList() ?: mutableListOf())
                if (result.data == null || result.data.isNullOrEmpty()) {
                    dataView.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                } else {
                    dataView.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                cancelLoadingProgress()
                if (requestId != mRequestId) return
                EasyToast.DEFAULT.show(message)
                dataView.visibility = View.GONE
                findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            }
        })
    }
}
