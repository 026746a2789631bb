/*
 * Loads and lists FocusData records of one kind, chosen by the launching intent. bindEvent reads
 * "title" into the header and "type" into a field, and initData then sends that type in the
 * acrossShop request. The request runs through the shared scheduler transformer, and its callback
 * hides the loading dialog, fills AcrossShopAdapter and switches between the list and an
 * empty-state view.
 */
package com.selretro.lepai.activity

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
import com.selretro.lepai.adapter.AcrossShopAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.FocusData

class AcrossShopActivity:BaseAppActivity() {

    private lateinit var adapter:AcrossShopAdapter

    /**
     * This is sent as the request's "type" value, and it stays empty when the intent carries no
     * such extra.
     */
    private var type=""

    override fun initView(): Int {
        return R.layout.customer_activity
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = intent.getStringExtra("title")

        // initData relies on this being set first; if the request went out before it, the server
        // would receive an empty type.
        type=intent.getStringExtra("type") ?: ""
    }

    override fun initData() {
        adapter= AcrossShopAdapter(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter=adapter

        showLoadingProgress("")
        // apply adds "type" to whatever object baseRequest returns and passes that same object on
        // as the request body.
        Config.Http.dataApi.acrossShop(Config.Http.baseRequest.apply {
            put("type",type)
        })
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<FocusData>>>(){
                override fun onSuccess(data: BaseTResult<List<FocusData>>) {
                    cancelLoadingProgress()
                    // A null payload becomes an empty list, so the adapter is cleared instead of
                    // keeping rows from earlier data.
                    adapter.updateData(data.data?.toMutableList()?: mutableListOf())
                    // Null or empty data shows tv_empty in place of the list, even though the call
                    // itself succeeded.
                    if (data.data==null || data.data!!.isNullOrEmpty()){
                        findViewById<TextView>(R.id.tv_empty).visibility=View.VISIBLE
                        findViewById<RecyclerView>(R.id.dataView).visibility=View.GONE
                    }else{
                        findViewById<TextView>(R.id.tv_empty).visibility=View.GONE
                        findViewById<RecyclerView>(R.id.dataView).visibility=View.VISIBLE
                    }
                }

                // On failure the adapter keeps whatever it held, but the list is hidden behind the
                // empty-state view.
                override fun onFail(error: NetError) {
                    cancelLoadingProgress()

                    findViewById<TextView>(R.id.tv_empty).visibility=View.VISIBLE
                    findViewById<RecyclerView>(R.id.dataView).visibility=View.GONE
                }

            })
    }
}
