/*
 * Shows the user's consumption trace list, fetched once when the screen loads, with no refresh or
 * paging. bindEvent creates the adapter and attaches it to the list, and initData shows a loading
 * dialog, requests the traces with the base request and hands the returned list to the adapter.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.MoneyLogByShopAdapter
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.BaseTResult
import com.selretro.lepai.bean.MoneyLogByShopEmpty
import com.selretro.lepai.tools.EasyToast
import java.util.ArrayList

class MoneyLogByShopActivity : BaseAppActivity() {
    /**
     * Nullable and used with safe calls, so a reply arriving while it is still null is dropped
     * instead of failing.
     */
    private var mMoneyLogByShopAdapter: MoneyLogByShopAdapter? = null
    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text="消费痕迹"
        mMoneyLogByShopAdapter= MoneyLogByShopAdapter(mContext)
        findViewById<RecyclerView>(R.id.dataView).layoutManager= LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter= mMoneyLogByShopAdapter
    }

    override fun initView(): Int {
        return R.layout.money_log_by_shop_activity
    }

    override fun initData() {
        showLoadingProgress("")
        Config.Http.dataApi.getConsumptionTraces(Config.Http.baseRequest)
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseTResult<List<MoneyLogByShopEmpty>>>(){
                override fun onSuccess(data: BaseTResult<List<MoneyLogByShopEmpty>>) {
                    cancelLoadingProgress()
                    // The list is used as returned, without checking a success flag; a null list
                    // becomes an empty one, which empties the adapter.
                    mMoneyLogByShopAdapter?.updateData(data.data?.toMutableList()?:ArrayList())
                }

                override fun onFail(error: NetError) {
                    // A null error message is shown as an empty string.
                    EasyToast.DEFAULT.show(error.message?:"")
                    cancelLoadingProgress()
                }

            })
    }
}
