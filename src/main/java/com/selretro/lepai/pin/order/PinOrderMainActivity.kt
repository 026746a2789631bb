/*
 * Shows the group-buy order screens as three fragments in a pager under a three-entry tab bar,
 * with a back button and a fixed title. initView builds the tab labels and the fragment list in
 * the same order, so tab n and page n mean the same thing. Two listeners then keep the selected
 * tab and the visible page in step, whichever side changes first. initData and bindEvent do
 * nothing here.
 */
package com.selretro.lepai.pin.order

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.ui.NoSlideViewPager
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.lepai.R
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.pin.order.duobao.DuoBaoOrderHomeFragment
import com.selretro.lepai.pin.order.shequ.SheQuPinOrderHomeFragment
import com.selretro.lepai.pin.order.store.StorePinOrderHomeFragment

/**
 * 拼团订单主页
 * */
class PinOrderMainActivity : CommonActivity() {

    override fun contentViewId(): Int {
        return R.layout.pin_home_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = "拼团订单"
        // These three entries and the three fragments passed to the adapter below must keep the
        // same order and count, because both listeners pass the position across unchanged.
        val tabEntityList = arrayListOf<CustomTabEntity>()
        tabEntityList.add(TabEntity("商家拼团"))
        tabEntityList.add(TabEntity("社区拼团"))
        tabEntityList.add(TabEntity("拼团夺宝"))
        findViewById<CommonTabLayout>(R.id.mTabLayout).setTabData(tabEntityList)
        findViewById<NoSlideViewPager>(R.id.mViewPager).setScanScroll(false)
        findViewById<NoSlideViewPager>(R.id.mViewPager).adapter = ViewPagerFragmentAdapter(
            supportFragmentManager, mutableListOf<Fragment>(
                StorePinOrderHomeFragment(),
                SheQuPinOrderHomeFragment(),
                DuoBaoOrderHomeFragment()
            )
        )
        // With three pages, a limit of 2 covers every other page from any position (from page 0 it
        // keeps pages 1 and 2), so once built no fragment is torn down when switching tabs.
        findViewById<NoSlideViewPager>(R.id.mViewPager).offscreenPageLimit=2
        findViewById<NoSlideViewPager>(R.id.mViewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // A swipe or programmatic page change moves the tab highlight to the same index.
                override fun onPageSelected(position: Int) {
                    findViewById<CommonTabLayout>(R.id.mTabLayout).currentTab = position
                }
            })
        findViewById<CommonTabLayout>(R.id.mTabLayout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabReselect(position: Int) {

                }

                override fun onTabSelect(position: Int) {
                    // Tapping a tab moves the pager to the page at the same index, with the scroll
                    // animated.
                    findViewById<NoSlideViewPager>(R.id.mViewPager).setCurrentItem(position, true)
                }

            })
    }

    override fun initData() {
    }

    override fun bindEvent() {
    }

}
