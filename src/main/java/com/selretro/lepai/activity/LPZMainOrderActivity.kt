/*
 * Hosts the "my resale" screen as four tabs in a ViewPager. The first tab lists the user's
 * products, and the other three are order lists filtered by status codes "2", "3" and "5".
 */
package com.selretro.lepai.activity

import android.majiaqi.lib.common.activity.CommonActivity
import android.majiaqi.lib.common.fragment.ViewPagerFragmentAdapter
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selretro.lepai.R
import com.selretro.lepai.fragment.LIZMyProductListFragment
import com.selretro.lepai.fragment.LPZOrderListFragment
import kotlinx.android.synthetic.main.lpz_main_order_activity.*

class LPZMainOrderActivity : CommonActivity() {
    override fun initView(savedInstanceState: Bundle?) {
        ivReturn.setOnClickListener { finish() }
        tvTitle.text = "我的转售"
    }

    override fun bindEvent() {
        // Fragment order must match titles by index, since the adapter pairs them by position.
        val views = mutableListOf<Fragment>(
            LIZMyProductListFragment.newInstance(""),
            LPZOrderListFragment.newInstance("2"),
            LPZOrderListFragment.newInstance("3"),
            LPZOrderListFragment.newInstance("5")
        )
        val titles = mutableListOf("我的商品", "待发货", "待收货", "已收货")
        val adapter = ViewPagerFragmentAdapter(supportFragmentManager, views, titles)
        mViewPager.adapter = adapter
        // Tabs are created from the adapter's titles, so this must run after the adapter is set.
        mTabLayout.setupWithViewPager(mViewPager)
    }

    override fun initData() {

    }

    override fun contentViewId(): Int = R.layout.lpz_main_order_activity


}
