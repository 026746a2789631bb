/*
 * Builds a screen with a back button, a tab strip of three titled tabs and a pager holding three
 * list fragments, all set up once in initView. The tab strip and the pager follow each other in
 * both directions. A page change updates the selected tab, and a tab tap moves the pager. initData
 * and bindEvent do nothing, and contentViewId supplies the layout that holds both views.
 */
package com.selretro.lepai.pin

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.ui.NoSlideViewPager
import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.selretro.lepai.R
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.bean.TabEntity
import com.selretro.lepai.pin.duobao.DuoBaoPinFragment
import com.selretro.lepai.pin.shequ.SheQuPinHomeFragment
import com.selretro.lepai.pin.store.StorePinHomeFragment
import kotlinx.android.synthetic.main.pin_home_activity.*

class PinHomeActivity: CommonActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        // The order of these titles must match the order of the fragments given to the adapter
        // below, because both the listeners map a tab index straight to a page index.
        val mTabEntities = arrayListOf<CustomTabEntity>(
            TabEntity("商家拼团"),
            TabEntity("社区拼团"),
            TabEntity("拼团夺宝"),
        )
        mTabLayout.setTabData(mTabEntities)
        // Passes false to the pager's setScanScroll switch, so page changes here are driven from
        // the tab strip through setCurrentItem.
        mViewPager.setScanScroll(false)
        mViewPager.adapter = ViewPagerFragmentAdapter(supportFragmentManager, mutableListOf<Fragment>(
            StorePinHomeFragment(),
            SheQuPinHomeFragment(),
            DuoBaoPinFragment()
        ))
        // With three pages, a limit of 2 keeps all of them alive. From page 0, pages 1 and 2 both
        // fall within two steps, so switching tabs never rebuilds a fragment or refetches its
        // list.
        mViewPager.offscreenPageLimit = 2
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // Keeps the highlighted tab in step when the page changes by any means other than
                // a tab tap.
                mTabLayout.currentTab = position
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        mTabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                // The second argument asks the pager to animate the move to the chosen page.
                mViewPager.setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {
            }
        })
    }

    override fun initData() {
    }

    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.pin_home_activity
    }
}
