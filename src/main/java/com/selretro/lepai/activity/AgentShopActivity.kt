/*
 * Shows the shops of one area, taken from the intent, in a list. initView reads the area name and
 * id from the intent and attaches the adapter, and initData then asks the data API for that area's
 * shops with the stored areaId. The reply replaces the adapter's list, and a loading indicator
 * covers the request from start to finish.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.adapter.AgentShopAdapter
import com.selretro.lepai.adapter.tree.ThirdNode
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config

/**
 *    desc   : 代理商家 商家列表
 */
class AgentShopActivity : CommonActivity() {

    private val shopAdapter = AgentShopAdapter()
    /**
     * Holds the area id read in initView, so initData must run after initView or the request
     * carries an empty area_id.
     */
    private var areaId = ""

    override fun initView(savedInstanceState: Bundle?) {
        with(findViewById<ImageView>(R.id.ivReturn)) {
            setOnClickListener { finish() }
        }
        with(findViewById<TextView>(R.id.tvTitle)) {
            // With no areaName extra the title is just "商家".
            text = "${intent.getStringExtra("areaName") ?: ""}商家"
        }
        areaId = intent.getStringExtra("areaId")

        with(findViewById<RecyclerView>(R.id.dataView)) {
            adapter = shopAdapter
        }
    }

    override fun initData() {
        showLoading("")
        Config.Http.dataApi
            .getMySonShop(Config.Http.baseRequest.apply {
                put("area_id", areaId)
            })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<ThirdNode>>() {

                // The list is replaced before the success flag is checked, so even a reply not
                // marked successful overwrites the shown shops with its data.
                override fun onSuccess(data: BaseListResult<ThirdNode>) {
                    hideLoading()
                    shopAdapter.setList(data.data)
                    if (data.isSuccess()) {
                        // The "no shops" toast is shown only for a successful reply with a null or
                        // empty list.
                        if (data.data.isNullOrEmpty()) {
                            toast("暂无商家")
                        }
                    }
                }

                // The base handling runs first, then the loading indicator is hidden so a failed
                // request does not leave it on screen.
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    hideLoading()
                }
            })
    }

    override fun bindEvent() {

    }

    override fun contentViewId(): Int {
        return R.layout.agent_shop_activity
    }
}
