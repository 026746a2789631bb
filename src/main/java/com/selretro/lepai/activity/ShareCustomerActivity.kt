/*
 * Lists the current user's juniors of one kind, fetched from getUserJunior. bindEvent reads the
 * "title" and "type" extras, and initData sends the request with type added to the base request
 * map. The request therefore uses whatever type holds when initData runs. The result replaces the
 * adapter's data, and either the list or the empty label is shown.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.CustomerAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.FocusData
import kotlinx.android.synthetic.main.customer_activity.*

class ShareCustomerActivity : BaseAppActivity() {
    private lateinit var mCustomerAdapter:CustomerAdapter
    private var type:String = ""
    override fun bindEvent(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener {
            finish()
        }
        tvTitle.text = intent.getStringExtra("title")
        type = intent.getStringExtra("type")
    }

    override fun initData() {
        mCustomerAdapter = CustomerAdapter(mContext)
        dataView.adapter = mCustomerAdapter
        showLoadingProgress("")
        val dataApi = Config.Http.getDataApi()
        val any = Config.Http.getBaseRequest()
        // Adds the screen's type to the shared base request parameters before the call.
        any["type"] = type
        dataApi.getUserJunior(any).compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<FocusData>>>(){
                override fun onSuccess(data: BaseTResult<List<FocusData>>) {
                    cancelLoadingProgress()
                    // Null data becomes an empty list, so the adapter is always given a list. The
                    // branch below then shows the "暂无粉丝" label instead of the list.
                    mCustomerAdapter.updateData(data.data?.toMutableList()?:ArrayList())
                    if (data.data.isNullOrEmpty()) {
                        tv_empty.visibility = View.VISIBLE
                        tv_empty.text = "暂无粉丝"
                        dataView.visibility = View.GONE
                    }else{
                        tv_empty.visibility = View.GONE
                        dataView.visibility = View.VISIBLE
                    }
                }

                override fun onFail(error: NetError) {
                    cancelLoadingProgress()
                    // On failure the empty label is shown without new text, so it keeps whatever
                    // text the layout or an earlier result gave it.
                    tv_empty.visibility = View.VISIBLE
                    dataView.visibility = View.GONE
                }
            })
    }

    override fun initView(): Int {
        return R.layout.customer_activity
    }
}
