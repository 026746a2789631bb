/*
 * Shows a two-column grid of goods, grouped by categories that are fetched at startup and shown as
 * tabs. initData loads the categories, adds one tab per category, stores the chosen category id in
 * type and starts a refresh. Each refresh calls getIntegralGoods, which sends type as cate_id and
 * replaces the adapter's list. Tapping an item opens the detail screen with that item's id, and
 * the header's right text opens another screen. bindEvent must create mIntegralMallAdapter before
 * any goods result arrives, because getIntegralGoods writes to it.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.adapter.IntegralMallAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config.Http
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.IntegralMallEntity
import com.selretro.lepai.bean.Label
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.PersonalModel
import com.selretro.lepai.tools.EasyToast
import com.selretro.lepai.tools.refreshStyle
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout
import kotlinx.android.synthetic.main.activity_integral_mall.*

class IntegralMallActivity : CommonActivity() {
    private val mPersonalModel = PersonalModel()
    // Id of the selected category, sent as cate_id; it stays empty until the category list loads.
    var type: String = ""

    override fun contentViewId(): Int {
        return R.layout.activity_integral_mall
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "积分商城"
        tvRight.visibility = View.VISIBLE
        tvRight.text = "兑换中心"
        tvRight.setOnClickListener { startActivity(Intent(context, RecordingActivity::class.java),false) }
    }

    // Assigned only in bindEvent; reading it earlier throws UninitializedPropertyAccessException.
    private lateinit var mIntegralMallAdapter: IntegralMallAdapter
    override fun bindEvent() {
        mIntegralMallAdapter = IntegralMallAdapter(context)
        mIntegralMallAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent(context, IntegralMallDetailsActivity::class.java).putExtra("id", mIntegralMallAdapter.getItem(position).id)
                startActivityForResult(intent,1)
            }
        })
        dataView.layoutManager = GridLayoutManager(context, 2)
        dataView.adapter = mIntegralMallAdapter
        dataView.isNestedScrollingEnabled = false
        // A zero change duration stops items from cross-fading when the list is replaced on
        // refresh.
        dataView.itemAnimator?.changeDuration = 0
    }

    override fun initData() {
        refreshStyle(refreshView, true, false)
        refreshView.setFloatRefresh(true)
        refreshView.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                // Load-more ends at once without a request, so the whole list for a category comes
                // from a single refresh.
                refreshLayout?.finishLoadmore()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                getIntegralGoods()
            }
        })
        showLoading("正在获取")
        Http.dataApi.getIntegralCate(Http.baseRequest)
                .compose(RxUtils.applySchedulers())
                .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                    override fun onSuccess(data: BaseListResult<Label>) {
                        hideLoading()
                        val originalList: List<Label> = data.data
                        // With no categories there is no tab to select and no id for type, so the
                        // screen closes.
                        if (originalList.isEmpty()) {
                            toast("未设置分类")
                            finish()
                            return
                        }
                        for (label in originalList) {
                            // Tabs are added in list order, so a tab's position is also its index
                            // in originalList.
                            mTabLayout.addTab(mTabLayout.newTab().setText(label.title))
                        }

                        // For example, 4 categories give scrolling tabs, while 3 or fewer share
                        // the width as fixed tabs.
                        if (originalList.size > 3) {
                            mTabLayout.tabMode = TabLayout.MODE_SCROLLABLE
                        } else {
                            mTabLayout.tabMode = TabLayout.MODE_FIXED
                        }
                        // The first addTab already selected tab 0 before this listener existed, so
                        // onTabSelected never fires for it. That is why type is set by hand
                        // further down.
                        mTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                            override fun onTabReselected(p0: TabLayout.Tab) {

                            }

                            override fun onTabUnselected(p0: TabLayout.Tab) {
                            }

                            override fun onTabSelected(p0: TabLayout.Tab) {
                                // Each change of tab swaps the category and reloads the grid
                                // through onRefresh.
                                type = originalList[p0.position].id
                                refreshView.startRefresh()
                            }
                        })
                        type = originalList[0].id
                        refreshView.startRefresh()
                    }

                    // If the categories fail to load, the error is shown and the screen closes,
                    // since nothing can be listed.
                    override fun onFail(error: NetError) {
                        hideLoading()
                        EasyToast.DEFAULT.show(error.message)
                        finish()
                    }
                })
    }

    fun getIntegralGoods() {
        val request = Http.baseRequest
        request["cate_id"] = type
        mPersonalModel.getIntegralGoods(request, object : BaseCallback<IntegralMallEntity> {
            override fun onSuccess(result: IntegralMallEntity) {
                // A safe call is used because the refresh view is reached from a network callback.
                refreshView?.finishRefreshing()
                // Replaces the grid's contents with the result for the current category.
                mIntegralMallAdapter.updateData(result.data as MutableList<IntegralMallEntity.DataBean>)
            }

            override fun onError(message: String) {
                refreshView?.finishRefreshing()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
