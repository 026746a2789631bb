/*
 * Shows a coupon screen with two tabs, each backed by a CouponFragment, and keeps the tab strip
 * and the ViewPager in step in both directions. initView builds three parallel lists (pager
 * titles, fragments and tab entities) whose indices must match, so tab 0 pairs with the fragment
 * created with "2" and tab 1 with the one created with "1".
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
import com.selretro.lepai.fragment.CouponFragment
import kotlinx.android.synthetic.main.actitvty_coupon.*

class CouponActivity : CommonActivity() {
    override fun contentViewId(): Int {
        return R.layout.actitvty_coupon
    }

    override fun bindEvent() {
    }

    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "抢券中心"
        val mTitles = mutableListOf<String>(
            "线下优惠券",
            "线上优惠券"
        )
        // Fragment order must match the label order in mTitles and mTabEntities; reordering
        // entries here without reordering the labels puts the wrong list under each tab.
        var mFragments = mutableListOf<Fragment>(
            CouponFragment.newInstance("2"),
            CouponFragment.newInstance("1")
        )

        val mTabEntities = ArrayList<CustomTabEntity>()
        mTabEntities.add(TabEntity("线下优惠券"))
        mTabEntities.add(TabEntity("线上优惠券"))

        //viewPager加载adapter
        mViewPager.adapter = ViewPagerFragmentAdapter(supportFragmentManager, mFragments, mTitles)
        mTabLayout.setTabData(mTabEntities)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Pager to tabs: the tab indicator is updated on every scroll callback, so it
                // follows a swipe while it is in progress, not only once onPageSelected fires.
                mTabLayout.setCurrentTab(position)
            }

            override fun onPageSelected(position: Int) {

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })

        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // Tabs to pager: selecting tab i shows page i, which is why all three lists must
                // share their indices.
                mViewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {

            }
        })
    }

    override fun initData() {
    }
}
