/*
 * Hosts tabbed lists of group-buy orders, each tab a GroupOrderListFragment created with a status
 * filter. bindEvent builds the fragments and their titles in matching order and hands them to a
 * ViewPager adapter, then links the TabLayout to the pager; initData does nothing.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.base.ViewPagerFragmentAdapter
import com.selretro.lepai.fragment.GroupOrderListFragment

/**
 *    desc   : 管理拼团订单
 */
class GroupOrderManagerActivity : CommonActivity(){
    override fun contentViewId(): Int {
        return R.layout.group_order_manager_activity
    }

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text="拼团订单"

    }

    override fun bindEvent() {
        // Fragments and titles are paired by index, so adding or reordering a status means
        // changing both lists; e.g. index 5, filter "6", appears under "待收货". No tab uses filter
        // "5".
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(GroupOrderListFragment.newInstance("all"))//全部

        fragmentList.add(GroupOrderListFragment.newInstance("1"))//拼团中
        fragmentList.add(GroupOrderListFragment.newInstance("2"))
        fragmentList.add(GroupOrderListFragment.newInstance("3"))
        fragmentList.add(GroupOrderListFragment.newInstance("4"))
        fragmentList.add(GroupOrderListFragment.newInstance("6"))
        fragmentList.add(GroupOrderListFragment.newInstance("7"))

        val titleList: MutableList<String> = arrayListOf( "全部", "拼团中", "待发货",
            "拼团失败", "已取消", "待收货", "已完成")

        val adapter = ViewPagerFragmentAdapter(supportFragmentManager, fragmentList, titleList)
        findViewById<ViewPager>(R.id.mViewPager).adapter = adapter
        // The tab labels come from the pager adapter's page titles, so the adapter must be set
        // first, as it is on the line above.
        findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById(R.id.mViewPager))
    }

    override fun initData() {

    }

}
