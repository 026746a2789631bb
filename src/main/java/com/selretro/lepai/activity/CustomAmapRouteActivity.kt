package com.selretro.lepai.activity

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R

/**
 * The route screen AMap navigation opens (AmapNaviPage.showRouteActivity): it shows where the route leads, the end
 * point's name from the route params.
 */
class CustomAmapRouteActivity : BaseAppActivity() {

    override fun initView(): Int = R.layout.custom_amap_route_activity

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener { finish() }
    }

    override fun initData() {
        val params = intent.getSerializableExtra(AmapNaviPage.EXTRA_PARAMS) as AmapNaviParams?
        findViewById<TextView>(R.id.tvEnd).text = params?.end?.name ?: ""
    }
}
