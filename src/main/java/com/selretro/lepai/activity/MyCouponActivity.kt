/*
 * Shows the user's coupons as two swipeable pages, each a MyCouponFragment built with a different
 * string argument, with a tab strip kept in step with the pager. The titles, fragments and tab
 * entries are built in matching order, so index 0 and index 1 refer to the same page in all three
 * lists. Swiping the pager updates the tab strip, and tapping a tab moves the pager.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.fragment.ViewPagerFragmentAdapter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.lepai.R
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.fragment.MyCouponFragment
import kotlinx.android.synthetic.main.actitvty_coupon.*

/**
 * 我的优惠券
 */
class MyCouponActivity : CommonActivity(){

    override fun contentViewId()=R.layout.actitvty_coupon

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "我的优惠券"
        //CommonTabLayout
        val mTitles = mutableListOf("线下优惠券", "线上优惠券")
        val mFragments = ArrayList<Fragment>()
        // "2" pairs with the first title and tab, and "1" with the second. Reordering one list
        // without the others mismatches pages and labels.
        mFragments.add(MyCouponFragment.newInstance("2"))
        mFragments.add(MyCouponFragment.newInstance("1"))
        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(TabEntity("线下优惠券"))
        mTabEntities.add(TabEntity("线上优惠券"))

        val viewPagerAdapter =
            ViewPagerFragmentAdapter(
                supportFragmentManager,
                mFragments,
                mTitles
            )
        mViewPager.adapter = viewPagerAdapter
        mTabLayout.setTabData(mTabEntities)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // During a drag, position is the page on the left of the visible area, so the tab
                // changes only once the swipe lands.
                mTabLayout.currentTab = position
            }

            override fun onPageSelected(position: Int) {
            }

        })
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {
            }

        })
    }

    override fun initData() {

    }

    override fun bindEvent() {

    }
}
