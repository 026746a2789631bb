/*
 * Shows two fund balances and a list of dividend log entries. Setup in initView attaches the
 * adapter and divider to the list. initData then chains two requests: the balance request runs
 * first, and its flatMap posts the balance text and the click handlers through uiHandler before
 * returning the log request. The log response either fills the adapter or shows the empty view.
 * The subscription is bound to the activity lifecycle, and a failure in either request ends in
 * onFail.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.collection.ArrayMap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration

import com.selretro.lepai.R
import com.selretro.lepai.adapter.FenHongLogAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.view.AutoScaleTextView
import com.selretro.lepai.view.MaxLayout

class StartBusinessActivity : CommonActivity() {
    /**
     * This single adapter instance stays attached to dataView, and each successful log response
     * replaces its contents through setList.
     */
    private var logAdapter = FenHongLogAdapter()

    override fun contentViewId(): Int {
        return R.layout.chang_ye_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.dataView).adapter = logAdapter
        findViewById<RecyclerView>(R.id.dataView).addItemDecoration(
            XDividerItemDecoration(
                context,
                LinearLayoutManager.VERTICAL, R.drawable.line_1_1, false
            )
        )
    }

    override fun initData() {
        // flatMap makes the log request depend on the balance request: it is only issued after a
        // balance result arrives, so a balance failure skips the log and goes straight to onFail.
        Config.Http.dataApi.getFenhongBalance(Config.Http.baseRequest).flatMap {
            uiHandler.post {
                // If data is null or has no "one" key, the text falls back to "0.0"; the same
                // applies to "two" below.
                findViewById<AutoScaleTextView>(R.id.tvPrice).text = it.data?.get("one") ?: "0.0"
                // The two panels get click handlers only after a balance response. Each opens
                // FenHomeMemberActivity with its own title, with type 1 for this panel and type 2
                // for the other.
                findViewById<MaxLayout>(R.id.view1).setOnClickListener {
                    startActivity(
                        Intent(context, FenHomeMemberActivity::class.java).putExtra(
                            "title",
                            "创业基金"
                        ).putExtra("type", 1), false
                    )
                }
                findViewById<AutoScaleTextView>(R.id.tvPrice1).text = it.data?.get("two") ?: "0.0"
                findViewById<MaxLayout>(R.id.view2).setOnClickListener {
                    startActivity(
                        Intent(context, FenHomeMemberActivity::class.java).putExtra(
                            "title",
                            "卓越基金"
                        ).putExtra("type", 2), false
                    )
                }

            }
            Config.Http.dataApi.getMyfenhonglog(Config.Http.baseRequest)
        }.compose(RxUtils.applySchedulers()).compose(bindToLifecycle())
            .subscribe(object : XSubscriber<BaseListResult<ArrayMap<String, String>>>() {
                override fun onSuccess(data: BaseListResult<ArrayMap<String, String>>) {
                    // A null list and an empty list both hide the RecyclerView and show the empty
                    // text instead.
                    if (data.data.isNullOrEmpty()) {
                        findViewById<RecyclerView>(R.id.dataView).visibility = View.GONE
                        findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                    } else {
                        findViewById<RecyclerView>(R.id.dataView).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.emptyView).visibility = View.GONE
                        logAdapter.setList(data.data)
                    }
                }

                // Either request failing leaves the list hidden and the empty view showing, after
                // the base class's own handling.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    findViewById<RecyclerView>(R.id.dataView).visibility = View.GONE
                    findViewById<TextView>(R.id.emptyView).visibility = View.VISIBLE
                }
            })
    }

    override fun bindEvent() {

    }

}
