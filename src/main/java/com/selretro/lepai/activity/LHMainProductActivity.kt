/*
 * Fetches the categories for cate_type 3 and builds one pager page per category, with each page
 * showing that category's products. An empty result or a failed request shows a message and closes
 * the screen, so the pager is never set up in those cases. When data arrives, loadData builds the
 * page titles and fragments, attaches them to the ViewPager and links the tab strip to it.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.selretro.lepai.R
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.Label
import com.selretro.lepai.fragment.LHProductListFragment
import com.selretro.lepai.tools.EasyToast

class LHMainProductActivity : CommonActivity() {

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = "乐惠商品"
    }

    override fun bindEvent() {
    }

    override fun initData() {
        showLoading("")
        Config.Http.dataApi.getAutotrophyCate(Config.Http.baseRequest.apply {
            put("cate_type", 3)
        }).compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<Label>>() {
                override fun onSuccess(data: BaseListResult<Label>) {
                    hideLoading()
                    // With no categories, a toast is shown and the activity finishes before any
                    // adapter is attached.
                    if (data.data.isEmpty()) {
                        toast("未设置分类")
                        finish()
                    } else {
                        loadData(data.data)
                    }
                }

                override fun onFail(error: NetError) {
                    hideLoading()
                    EasyToast.DEFAULT.show(error.message)
                    finish()
                }
            })
    }

    private fun loadData(labels: List<Label>) {
        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()
        // Titles and fragments are added in the same order, so tab i shows the title of label i
        // over the product list for that label's id.
        labels.forEach {
            titles.add(it.title)
            fragments.add(LHProductListFragment.newInstance(it.id))
        }
        findViewById<ViewPager>(R.id.mViewPager).adapter =
            ViewPagerFragmentAdapter(supportFragmentManager, fragments, titles)
        // The tab layout reads its pages from the pager's adapter, so this call must come after
        // the adapter is assigned.
        findViewById<SlidingTabLayout>(R.id.mTabLayout).setViewPager(findViewById<ViewPager>(R.id.mViewPager))
        // With only one category the tab strip is hidden and just its single page is shown.
        if (labels.size == 1) {
            findViewById<SlidingTabLayout>(R.id.mTabLayout).visibility = View.GONE
        } else {
            findViewById<SlidingTabLayout>(R.id.mTabLayout).visibility = View.VISIBLE
        }
        hideLoading()
    }

    override fun contentViewId() = R.layout.lh_main_product_activity
}
