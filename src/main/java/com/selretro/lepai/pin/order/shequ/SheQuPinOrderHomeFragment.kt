/*
 * Builds a four-page pager: a log page followed by three order lists with statuses "1", "2" and
 * "3". The tabs map to those pages by index. Selecting a tab moves the pager, and swiping the
 * pager selects the matching tab, so each side follows the other. All of this is set up in
 * initData. initView and bindEvent do nothing.
 */
package com.selretro.lepai.pin.order.shequ

import android.majiaqi.lib.common.fragment.CommonFragment
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.lepai.R
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.pin.order.shequ.log.SheQuPinLogFragment
import kotlinx.android.synthetic.main.pin_order_home_fragment.*

class SheQuPinOrderHomeFragment : CommonFragment() {

    override fun contentViewId(): Int {
        return R.layout.pin_order_home_fragment
    }

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun bindEvent() {

    }

    override fun initData() {
        val fragments = mutableListOf<Fragment>()
        fragments.add(SheQuPinLogFragment())
        // Each status string becomes that list's type, which it sends as "status" in getMyOrder.
        fragments.add(SheQuPinOrderFragment.newInstance("1"))
        fragments.add(SheQuPinOrderFragment.newInstance("2"))
        fragments.add(SheQuPinOrderFragment.newInstance("3"))
        // The titles must stay in the same order as the fragments list, because tabs and pages are
        // matched only by position.
        val mTabs = arrayListOf<CustomTabEntity>(
            TabEntity("拼团记录"),
            TabEntity("待发货"),
            TabEntity("待收货"),
            TabEntity("已完成")
        )
        val adapter = ViewPagerFragmentAdapter(childFragmentManager, fragments)
        mViewPager.adapter = adapter
        // With the limit equal to the page count of 4, every page stays created. Each order list
        // therefore loads when the pager is built rather than on its first swipe.
        mViewPager.offscreenPageLimit = fragments.size
        mTabLayout.setTabData(mTabs)
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Passing true animates the move, which also fires onPageSelected below.
                mViewPager.setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {

            }
        })

        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the highlighted tab in line when the user swipes instead of tapping.
                mTabLayout.currentTab = position
            }

        })
    }
}
