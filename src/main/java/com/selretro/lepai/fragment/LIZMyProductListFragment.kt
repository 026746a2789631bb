/*
 * Lists the current user's posted resell items in a vertical list, loaded by pull-to-refresh from
 * getMyPostResell with the base request parameters. initData starts the first refresh and sets
 * init. After that, onSupportVisible queries again each time the fragment becomes visible. A
 * successful response replaces the adapter's list, and a failure only stops the spinner.
 */
package com.selretro.lepai.fragment

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.selretro.lepai.R
import com.selretro.lepai.adapter.LPZMyProductAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.LPProduct
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.refresh_list_view.*

class LIZMyProductListFragment : CommonFragment() {

    private var mLPOrderAdapter: LPZMyProductAdapter? = null
    // This is false until initData has started the first refresh, so visibility callbacks before
    // then do not send a duplicate request.
    private var init = false

    companion object {

        fun newInstance(type: String): LIZMyProductListFragment {
            val fragment = LIZMyProductListFragment()
            val args = Bundle()
            args.putString("type", type)
            fragment.arguments = args
            return fragment
        }
    }


    override fun initView(savedInstanceState: Bundle?) {
        refreshLayout.refreshStyle(true, false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(rl: TwinklingRefreshLayout?) {
                super.onRefresh(rl)
                queryData()
            }
        })
        dataView.layoutManager = LinearLayoutManager(context)
        mLPOrderAdapter = LPZMyProductAdapter()
        this.dataView.adapter = mLPOrderAdapter
    }


    override fun onSupportVisible() {
        super.onSupportVisible()
        if (init)
            // This reload bypasses the refresh layout, so no spinner is shown for it.
            queryData()
    }

    override fun initData() {
        refreshLayout.startRefresh()
        init = true
    }

    override fun bindEvent() {

    }

    override fun contentViewId(): Int {
        return R.layout.refresh_list_view
    }

    private fun queryData() {
        Config.Http.getDataApi().getMyPostResell(Config.Http.baseRequest)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<LPProduct>>() {
                override fun onSuccess(data: BaseListResult<LPProduct>) {
                    // The spinner is stopped before the result is checked, so both outcomes end
                    // it.
                    refreshLayout?.finishRefreshing()
                    if (data.isSuccess()) {
                        // Only a successful result changes the list. An unsuccessful one keeps the
                        // old items, and no message is raised here.
                        mLPOrderAdapter?.setList(data.data)
                    }
                }

                override fun onFail(error: NetError) {
                    super.onFail(error)
                    // A network error only ends the refresh, and the list on screen is kept.
                    refreshLayout?.finishRefreshing()
                }
            })
    }

}
