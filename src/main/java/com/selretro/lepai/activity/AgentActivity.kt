/*
 * Shows the current user's agent hierarchy as a tree. The title follows the userType saved through
 * SPUtils, and initData fetches the tree with getAgentSon and hands it to NodeTreeAdapter. A
 * loading indicator covers the request and is hidden on both success and failure.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.selretro.lepai.R
import com.selretro.lepai.adapter.NodeTreeAdapter
import com.selretro.lepai.adapter.tree.data.AResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.manager.SPUtils

import kotlinx.android.synthetic.main.agent_activity.*

class AgentActivity : CommonActivity() {
    override fun contentViewId(): Int = R.layout.agent_activity

    private var mNodeTreeAdapter = NodeTreeAdapter()
    // Read once, on first access. An empty or unrecognised value gives the generic title.
    private val userType: String by lazy { SPUtils.loadString("userType", "") }

    override fun initView(savedInstanceState: Bundle?) {

        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = when (userType) {
            "0" -> "普通用户"
            "1" -> "商户"
            "2" -> "省级代理"
            "3" -> "市级代理"
            "4" -> "区级代理"
            else -> "代理"
        }
        dataView.layoutManager = LinearLayoutManager(context)
        dataView.adapter = mNodeTreeAdapter
    }

    override fun bindEvent() {}

    override fun initData() {
        showLoading("统计中")
        // The request is bound to this activity's lifecycle through bindToLifecycle before it is
        // subscribed.
        Config.Http.dataApi.getAgentSon(Config.Http.baseRequest)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<AResult>() {
                override fun onSuccess(data: AResult) {
                    hideLoading()
                    // If the response's success flag is false, its msg is shown as a toast and the
                    // tree stays as it was.
                    if (data.isSuccess) {
                        mNodeTreeAdapter.setList(data.getTree())
                    } else {
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    // The base class handles the error first, then the loading indicator is
                    // hidden.
                    super.onFail(error)
                    hideLoading()
                }
            })
    }
}
