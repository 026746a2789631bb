/*
 * Searches shops by keyword and lists them. Each row has buttons to dial the shop or start driving
 * navigation to it, and tapping the row itself opens the shop's main page. When the search label
 * is tapped and the input is not empty, the text is added as search_key to the base request map
 * and the shop search API is called. That call is bound to the activity lifecycle and uses
 * RxUtils.applySchedulers. A successful response replaces the adapter list, while an empty list or
 * a non-success status leaves the old rows and shows a message. Navigation only starts when
 * Config.currentPoint reports a successful location.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.majiaqi.lib.XConf
import android.majiaqi.lib.common.event.RxUtils
import android.majiaqi.lib.network.client.NetError
import android.majiaqi.lib.network.client.XSubscriber
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Poi
import com.amap.api.navi.AmapNaviPage
import com.amap.api.navi.AmapNaviParams
import com.amap.api.navi.AmapNaviType
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.HomeShopAdapter
import com.selretro.lepai.base.BaseListResult
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.ShopInfo
import com.selretro.lepai.tools.EasyToast

import kotlinx.android.synthetic.main.activity_search.*

class SearchStoreActivity : BaseAppActivity() {

    private lateinit var mHomeShopAdapter: HomeShopAdapter
    private var type = ""

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun initView(): Int {
        return R.layout.activity_search
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        type = intent.getStringExtra("type") ?: ""

        findViewById<ImageView>(R.id.ivReturn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        mHomeShopAdapter = HomeShopAdapter()
        // Child clicks are dispatched by view id: leftBtn dials the shop and rightBtn plans a
        // route, while clicks on any other child view do nothing.
        mHomeShopAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShopInfo
            when (view.id) {
                R.id.leftBtn -> {
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in. A null tel
                        // becomes "tel:" with no number. If no app can handle the intent,
                        // startActivity throws, and the catch shows a toast instead of crashing.
                        startActivity(
                            Intent(
                                Intent.ACTION_DIAL,
                                Uri.parse("tel:${item.tel ?: ""}")
                            )
                        )
                    } catch (e: Exception) {
                        toast("未发现设备拨号功能")
                    }
                }
                R.id.rightBtn -> {
                    // A route needs a start point, so without a successful location fix only a
                    // toast is shown.
                    if (Config.currentPoint.isSuccess()) {
                        val latLng = LatLng(
                            Config.currentPoint.latitude,
                            Config.currentPoint.longitude
                        )
                        val latLng2 = LatLng(
                            item.lat,
                            item.lng
                        )
                        // The start Poi uses the current address as its name with the device's
                        // coordinates, and the end Poi uses the shop's address (or an empty
                        // string) with the shop's lat/lng. No waypoints are given, and the route
                        // type is driving.
                        val params = AmapNaviParams(
                            Poi(Config.currentPoint.address, latLng, Config.currentPoint.address),
                            null,
                            Poi(item.address ?: "", latLng2, ""),
                            AmapNaviType.DRIVER
                        )

                        // Turns on the navigation SDK's built-in voice guidance.
                        params.isUseInnerVoice = true
                        // The route page is launched from the application context, with
                        // CustomAmapRouteActivity as the activity class it shows.
                        AmapNaviPage.getInstance().showRouteActivity(
                            XConf.context.applicationContext,
                            params, null, CustomAmapRouteActivity::class.java
                        )
                    } else {
                        toast("未获取到当前位置")
                    }
                }
            }
        }
        mHomeShopAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = mHomeShopAdapter.getItem(position) as ShopInfo
                // Passes the shop's id as "shop_id" and its title as "shopName", sending an empty
                // string when the title is null.
                startActivity(Intent(mContext, ShopMainActivity::class.java).putExtra("shop_id", item.shop_id)
                    .putExtra("shopName", item.shop_title ?: ""))
            }

        })
        dataView.layoutManager = LinearLayoutManager(mContext)
        dataView.adapter = mHomeShopAdapter

        dataView.itemAnimator?.changeDuration = 0L

        findViewById<TextView>(R.id.tvSearch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val content = findViewById<EditText>(R.id.etSearch).text.toString()
                if (TextUtils.isEmpty(content)) {
                    EasyToast.DEFAULT.show("请输入搜索内容")
                } else {
                    getSearchGoods(content)
                }
            }
        })
    }

    private fun getSearchGoods(goodName: String) {
        showLoadingProgress("正在获取")
        // search_key is written into the map obtained from Config.Http.baseRequest, so the request
        // carries those base fields plus the keyword.
        val map = Config.Http.baseRequest
        map["search_key"] = goodName
        // bindToLifecycle ties the subscription to this activity's lifecycle, and applySchedulers
        // decides which threads the request and the callbacks run on.
        Config.Http.dataApi.shopSearch(map)
            .compose(bindToLifecycle())
            .compose(RxUtils.applySchedulers())
            .subscribe(object : XSubscriber<BaseListResult<ShopInfo>>() {
                override fun onSuccess(data: BaseListResult<ShopInfo>) {
                    cancelLoadingProgress()
                    // isSuccess checks the server's status flag; a response that arrives but
                    // reports failure falls through to show its msg.
                    if (data.isSuccess()) {
                        // isNullOrEmpty covers both null and empty data; in either case the
                        // previous list is kept and only a toast appears.
                        if (data.data.isNullOrEmpty()) {
                            EasyToast.DEFAULT.show("未搜索到相关信息")
                        } else {
                            // setList replaces the whole list rather than appending to it, so
                            // results do not pile up across searches.
                            mHomeShopAdapter.setList(data.data)
                        }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun onFail(error: NetError) {
                    // super.onFail runs before the indicator is hidden; this override itself shows
                    // no message.
                    super.onFail(error)
                    cancelLoadingProgress()
                }
            })
    }

    override fun initData() {
    }
}
