/*
 * Lists the user's collected goods, opens a goods detail screen on tap, and deletes all selected
 * entries with one batch request. bindEvent sets up the title bar, the list and the delete button.
 * initData does the first load with a progress dialog, and onResume reloads quietly once that has
 * happened, so the list is re-read each time the screen comes back. The adapter's resource list is
 * the shared state: each query replaces it through updateData, and a successful delete removes the
 * selected entries from it.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.CollectAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.BaseResult
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.CollectData
import com.selretro.lepai.tools.EasyToast

class CollectActivity : BaseAppActivity() {

    /**
     * Set only by initData, so onResume reloads only after the first load, which shows the
     * progress dialog, has been started.
     */
    private var init: Boolean = false
    private lateinit var mCollectAdapter: CollectAdapter
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "我的收藏"
        mCollectAdapter = CollectAdapter(mContext)
        findViewById<RecyclerView>(R.id.dataView).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter = mCollectAdapter
        mCollectAdapter.onItemClickListener = object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // The tapped row is read back from the adapter as CollectData, and its id is
                // passed as the "goodId" text extra.
                val vInfo = mCollectAdapter.getItem(position) as CollectData
                startActivity(
                    Intent(mContext, ProductDetailsActivity::class.java).putExtra(
                        "goodId",
                        "${vInfo.id}"
                    )
                )
                mContext.overridePendingTransition(
                    R.anim.move_right_in_activity,
                    R.anim.move_left_out_activity
                )
            }
        }
        findViewById<TextView>(R.id.tvRight).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvRight).text = "删除"
        findViewById<TextView>(R.id.tvRight).setOnClickListener {
            // The selected entries are copied into their own list so the same objects can be
            // removed from the adapter once the server confirms the delete.
            val selectList = mCollectAdapter.resource.filter { it.selected }.toMutableList()
            // With nothing selected, the button does nothing and gives no message.
            if (selectList.isNotEmpty()) {
                val list = ArrayList<String>()
                selectList.forEach {
                    // A null id is sent as an empty string, so id_list holds one entry for each
                    // selected item.
                    list.add(it.id ?: "")
                }
                showLoadingProgress("")
                // The ids go into Config.Http.baseRequest under the id_list key, and the whole
                // batch is sent in one call.
                Config.Http.dataApi.batchUncollectibles(Config.Http.baseRequest.apply {
                    put("id_list", list)
                }).compose(RxUtils.applySchedulers()).subscribe(object : XSubscriber<BaseResult>() {
                    override fun onSuccess(vInfo: BaseResult) {
                        if (vInfo.isSuccess()) {
                            // The local rows are removed only when the server reports success; on
                            // a refusal the list stays as it was and the server's msg is shown.
                            mCollectAdapter.resource.removeAll(selectList)
                            mCollectAdapter.notifyDataSetChanged()
                        } else {
                            EasyToast.DEFAULT.show(vInfo.msg)
                        }
                        // The progress dialog is closed on both the success and refusal paths, and
                        // also in onFail.
                        cancelLoadingProgress()
                    }

                    override fun onFail(error: NetError) {
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show(error.message)
                    }
                })
            }
        }
    }

    override fun initData() {
        queryData(true)
        init = true
    }

    override fun onResume() {
        super.onResume()
        if (init) {
            queryData(false)
        }
    }

    /**
     * loading is true only for the first load from initData, so reloads from onResume show no
     * dialog.
     */
    private fun queryData(loading: Boolean) {
        if (loading) {
            showLoadingProgress("")
        }
        Config.Http.dataApi.getUserCollectList(Config.Http.baseRequest).compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<CollectData>>>() {
                override fun onSuccess(vInfo: BaseTResult<List<CollectData>>) {
                    // The dialog is cancelled even when none was shown.
                    cancelLoadingProgress()
                    // A null data field becomes an empty list, so the adapter is always given a
                    // list and the old rows are cleared.
                    mCollectAdapter.updateData(vInfo.data?.toMutableList() ?: ArrayList())
                    if (vInfo.data.isNullOrEmpty()) {
                        findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                        findViewById<RecyclerView>(R.id.dataView).visibility = View.GONE
                    } else {
                        findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
                        findViewById<RecyclerView>(R.id.dataView).visibility = View.VISIBLE
                    }
                }

                // On a network failure the empty view is shown, but the adapter keeps whatever
                // rows it held before.
                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.dataView).visibility = View.GONE
                }
            })
    }

    override fun initView() = R.layout.collect_activity

}
