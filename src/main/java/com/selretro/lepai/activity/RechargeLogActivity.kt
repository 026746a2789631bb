/*
 * Shows the user's recharge records in a list that reloads each time the screen resumes and on
 * pull-to-refresh. queryData sends the shared base request to userRechargeLog and, on success,
 * replaces the adapter's rows with the returned data. Success and failure both stop the refresh
 * spinner. Tapping a row opens RechargeLogDetailActivity and passes that RechargeLog under the
 * "log" extra.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.selretro.lepai.R
import com.selretro.lepai.adapter.RechargeLogAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.RechargeLog

/**
 * 充值记录
 */

class RechargeLogActivity : CommonActivity() {
    private val rechargeLogAdapter = RechargeLogAdapter()
    override fun bindEvent() {

    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()

        }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "充值明细"
        // Pull-to-refresh runs the same query as onResume.
        findViewById<SwipeRefreshLayout>(R.id.refreshView).setOnRefreshListener {
            queryData()
        }
        findViewById<SwipeRefreshLayout>(R.id.refreshView).setColorSchemeColors(
                ContextCompat.getColor(
                        context,
                        R.color.colorPrimary
                )
        )
        findViewById<RecyclerView>(R.id.dataView).adapter = rechargeLogAdapter
        // The item is cast to RechargeLog, so the adapter must hold only RechargeLog items, and
        // putting it into the intent as an extra requires RechargeLog to be Parcelable or
        // Serializable.
        rechargeLogAdapter.setOnItemClickListener { adapter, _, position ->
            val detail = adapter.getItem(position) as RechargeLog
            val intent = Intent(context, RechargeLogDetailActivity::class.java)
            intent.putExtra("log", detail)
            startActivity(intent, false)
        }
    }

    override fun contentViewId(): Int {
        return R.layout.activity_recharge_log

    }

    override fun onResume() {
        super.onResume()
        // The spinner is turned on before the request so that each reload on returning to this
        // screen is visible, and both callbacks below turn it off.
        findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = true
        queryData()
    }

    private fun queryData() {
        Config.Http.dataApi.userRechargeLog(Config.Http.baseRequest).compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<RechargeLog>>() {
                override fun onSuccess(data: BaseListResult<RechargeLog>) {

                    findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
                    // setList replaces the whole list instead of appending, so repeated refreshes
                    // do not duplicate rows.
                    rechargeLogAdapter.setList(data.data)

                }

                override fun onFail(error: NetError) {
                    // The base subscriber's failure handling runs before the spinner is stopped.
                    super.onFail(error)
                    findViewById<SwipeRefreshLayout>(R.id.refreshView).isRefreshing = false
                }
            })
    }
}
