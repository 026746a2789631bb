/*
 * Hosts the order tabs by putting seven StorePinOrderFragment pages into a ViewPager through
 * ViewPagerFragmentAdapter, using the child fragment manager. Each page is created with its own
 * status string, and the tab layout is bound to the pager.
 */
package com.selretro.lepai.pin.order.store

import android.majiaqi.lib.common.fragment.CommonFragment
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selretro.lepai.R
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import kotlinx.android.synthetic.main.store_pin_home_fragment.*

class StorePinOrderHomeFragment : CommonFragment() {

    override fun initView(savedInstanceState: Bundle?) {
    }

    override fun initData() {
        val listFragment = ArrayList<Fragment>()
        listFragment.add(StorePinOrderFragment.newInstance("all"))
        listFragment.add(StorePinOrderFragment.newInstance("1"))
        listFragment.add(StorePinOrderFragment.newInstance("2"))
        listFragment.add(StorePinOrderFragment.newInstance("3"))
        listFragment.add(StorePinOrderFragment.newInstance("4"))
        listFragment.add(StorePinOrderFragment.newInstance("6"))
        listFragment.add(StorePinOrderFragment.newInstance("7"))

        // Titles pair by index with the fragments above, so adding or reordering a status needs
        // the same change in both lists.
        val listTitle = arrayListOf("全部", "拼团中", "待发货", "拼团失败", "已取消", "待收货", "已完成")
        val mPagerAdapter = ViewPagerFragmentAdapter(
            childFragmentManager,
            listFragment, listTitle
        )
        mViewPager.adapter = mPagerAdapter
        // The limit equals the page count, so none of the seven pages is destroyed when the user
        // swipes away from it.
        mViewPager.offscreenPageLimit = listFragment.size
        mTabLayout.setViewPager(mViewPager)
    }

    override fun bindEvent() {
    }

    override fun contentViewId(): Int {
        return R.layout.store_pin_home_fragment
    }
}
