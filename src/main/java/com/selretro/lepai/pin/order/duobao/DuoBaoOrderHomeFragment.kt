/*
 * Builds a four-page tabbed order screen. The first page is DuoBaoLogFragment, and the next three
 * are DuoBaoOrderFragment pages for statuses "1", "2" and "3". Pages are paired by index with four
 * tab titles. Picking a tab moves the pager, and swiping the pager moves the tab, so both lists
 * must keep the same length and order.
 */
package com.selretro.lepai.pin.order.duobao

import android.majiaqi.lib.common.fragment.CommonFragment
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.lepai.R
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.pin.order.duobao.log.DuoBaoLogFragment

class DuoBaoOrderHomeFragment : CommonFragment() {

    override fun contentViewId(): Int {
        return R.layout.pin_order_home_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun bindEvent() {
    }

    override fun initData() {
        // Index order matters: position 0 is the group-buy log, and positions 1–3 map statuses 1,
        // 2, 3 to the awaiting-shipment, awaiting-receipt and completed tabs.
        val list = ArrayList<Fragment>().apply {
            add(DuoBaoLogFragment())
            add(DuoBaoOrderFragment.newInstance("1"))
            add(DuoBaoOrderFragment.newInstance("2"))
            add(DuoBaoOrderFragment.newInstance("3"))
        }
        // Titles must stay in the same order as list, because tab index i selects pager page i.
        val mTabEntities = arrayListOf<CustomTabEntity>(
            TabEntity("拼团记录"),
            TabEntity("待发货"),
            TabEntity("待收货"),
            TabEntity("已完成")
        )
        // childFragmentManager nests the pages under this fragment's lifecycle rather than the
        // activity's.
        val pagerAdapter = ViewPagerFragmentAdapter(childFragmentManager, list)
        requireView().findViewById<ViewPager>(R.id.mViewPager).adapter = pagerAdapter
        // A limit of list.size (4) keeps every page retained while another page is shown, rather
        // than destroyed when it scrolls out of range.
        requireView().findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = list.size
        requireView().findViewById<CommonTabLayout>(R.id.mTabLayout).setTabData(mTabEntities)
        requireView().findViewById<CommonTabLayout>(R.id.mTabLayout).setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                requireView().findViewById<ViewPager>(R.id.mViewPager).setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {
            }
        })
        requireView().findViewById<ViewPager>(R.id.mViewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }

            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }

            override fun onPageSelected(index: Int) {
                // Keeps the tab highlight in step when the user changes page by swiping instead of
                // tapping.
                requireView().findViewById<CommonTabLayout>(R.id.mTabLayout).currentTab = index
            }
        })
    }
}
