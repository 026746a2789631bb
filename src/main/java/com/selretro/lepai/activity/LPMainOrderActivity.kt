/*
 * Shows the user's auction orders as six tabs in a ViewPager, each tab an LPOrderListFragment
 * built from a status string. The adapter holds the fragments and their titles. The TabLayout
 * reads its labels from that adapter. initView sets up the header and bindEvent builds the pager.
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.fragment.ViewPagerFragmentAdapter
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.fragment.LPOrderListFragment

class LPMainOrderActivity : CommonActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
        val tvTitle = findViewById<TextView>(R.id.tvTitle)
        tvTitle.text = "我的乐拍"
    }

    override fun bindEvent() {
        // The fragment at each index is paired with the title at the same index in listTitle, so
        // adding, removing or reordering a status here needs the same change in listTitle.
        val listFragment = mutableListOf<Fragment>().apply {
            add(LPOrderListFragment.newInstance("1"))
            add(LPOrderListFragment.newInstance("2"))
            add(LPOrderListFragment.newInstance("6"))
            add(LPOrderListFragment.newInstance("3"))
            add(LPOrderListFragment.newInstance("4"))
            add(LPOrderListFragment.newInstance("5"))
        }

        val listTitle = mutableListOf<String>().apply {
            add("进行中")
            add("竞拍失败")
            add("待支付")
            add("待发货")
            add("待收货")
            add("已完成")
        }

        val mAdapter = ViewPagerFragmentAdapter(supportFragmentManager, listFragment, listTitle)
        findViewById<ViewPager>(R.id.mViewPager).adapter = mAdapter
        // The limit equals the list size (six), so every page is kept alive off screen and its
        // view is not torn down when the user swaps tabs.
        findViewById<ViewPager>(R.id.mViewPager).offscreenPageLimit = listFragment.size
        // setupWithViewPager makes one tab per adapter page and labels it from the adapter's page
        // title, so it has to run after the adapter is set.
        findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.mViewPager))
    }

    override fun initData() {

    }

    override fun contentViewId(): Int = R.layout.lp_main_order_activity
}
