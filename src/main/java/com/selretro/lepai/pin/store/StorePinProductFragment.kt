/*
 * Shows the group-buy items of one category in a pull-to-refresh list. The category id travels
 * from newInstance through the fragment arguments into cateId. bindEvent prepares the list and the
 * refresh gesture, and both initData and every pull call queryData. queryData sends the id with
 * the current location and redraws the list. After every reply, success or failure, the empty view
 * is recomputed from what the adapter holds.
 */
package com.selretro.lepai.pin.store

import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.common.fragment.CommonFragment
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.majiaqi.lib.ui.recycle.divider.XDividerItemDecoration
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.adapter.GroupBuyAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.GroupBuyInfo
import com.pigrun.send.util.UIUtils
import kotlinx.android.synthetic.main.store_pin_product_fragment.*

class StorePinProductFragment : CommonFragment() {
    // Stays empty until initView reads the argument, so a request sent before that carries an
    // empty cate_id.
    private var cateId = ""
    private var mAdapter: GroupBuyAdapter? = null

    companion object {
        fun newInstance(cateId: String): StorePinProductFragment {
            val bundle = Bundle()
            bundle.putString("cateId", cateId)
            val fragment = StorePinProductFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // A missing bundle or key falls back to an empty id rather than null.
        cateId = arguments?.getString("cateId") ?: ""
    }

    override fun bindEvent() {
        refreshView.setOnRefreshListener {
            refreshView.isRefreshing = true
            queryData()
        }
        refreshView.setColorSchemeColors(UIUtils.getColor(R.color.colorPrimary))
        mAdapter = GroupBuyAdapter()
        dataView.layoutManager = LinearLayoutManager(requireContext())
        dataView.adapter = mAdapter
        dataView.addItemDecoration(XDividerItemDecoration(requireContext(),RecyclerView.VERTICAL,R.drawable.line_1_1))
    }

    override fun initData() {
        // The spinner is turned on by hand because the first load does not come from a pull
        // gesture.
        refreshView.isRefreshing = true
        queryData()
    }
    private fun queryData(){
        Config.Http.dataApi
            .getGroupList(Config.Http.baseRequest.also {
                it["cate_id"] = cateId
                it["latitude"] = Config.currentPoint.latitude
                it["longitude"] = Config.currentPoint.longitude
            })
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object :XSubscriber<BaseListResult<GroupBuyInfo>>(){
                override fun onSuccess(data: BaseListResult<GroupBuyInfo>) {
                    refreshView.isRefreshing = false
                    mAdapter?.setList(data.data)
                    // Visibility is read back from the adapter after setList, so it follows
                    // whatever rows the adapter ends up holding.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                    }
                }
                override fun onFail(error: NetError) {
                    super.onFail(error)
                    if (refreshView != null) {
                        refreshView!!.isRefreshing = false
                    }
                    // A failure leaves the adapter untouched, so earlier rows stay visible and the
                    // empty view appears only if nothing was loaded before.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        emptyView.visibility = View.VISIBLE
                    } else {
                        emptyView.visibility = View.GONE
                    }
                }
            })
    }
    override fun contentViewId(): Int {
        return R.layout.store_pin_product_fragment
    }
}
