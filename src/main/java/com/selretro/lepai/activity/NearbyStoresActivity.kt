/*
 * Gets a single fresh device fix from the AMap location SDK and passes its coordinates to
 * HomeModel.getIndexShop. The stores it returns are shown in a list. The loading indicator opens
 * when positioning starts, and either a location error or the store request's callback closes it.
 * Tapping a store opens StoreDetailsActivity with its id and distance. The navigation button only
 * shows a fixed message. The location client lives from initData until onDestroy releases it.
 */
package com.selretro.lepai.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.selretro.lepai.BaseAppActivity
import com.selretro.lepai.R
import com.selretro.lepai.adapter.HomeAdapter
import com.selretro.lepai.base.MJBaseAdapter
import com.selretro.lepai.bean.NearbyStoresEntity
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.safe.EasyCore
import com.selretro.lepai.tools.EasyToast

class NearbyStoresActivity : BaseAppActivity() {

    private lateinit var mHomeAdapter: HomeAdapter
    /**
     * Set by Positioning and cleared in onDestroy. It stays null if the activity is destroyed
     * before initData runs, which the safe calls in onDestroy tolerate.
     */
    var mLocationClient: AMapLocationClient? = null
    var mLocationOption: AMapLocationClientOption?= null
    val mHomeModel = HomeModel()

    override fun initStatusBar() {
        statusBarColorForImageView()
    }

    override fun bindEvent(savedInstanceState: Bundle?) {
        findViewById<ImageView>(R.id.ivReturn).setOnClickListener {
            finish()
        }
        mHomeAdapter = HomeAdapter(mContext, arrayListOf(), R.layout.adapter_home)
        mHomeAdapter.setOnItemClickListener(object : MJBaseAdapter.MJItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // id and km travel as strings, so the detail screen has to read them with
                // getStringExtra.
                startActivity(
                        Intent(mContext, StoreDetailsActivity::class.java)
                                .putExtra("id", mHomeAdapter.getItem(position).id.toString())
                                .putExtra("km", mHomeAdapter.getItem(position).km.toString())
                )
                mContext.overridePendingTransition(R.anim.move_right_in_activity, R.anim.move_left_out_activity)
            }
        })
        mHomeAdapter.setOnItemBtnClickListener(object : HomeAdapter.BtnClickListener {
            // No navigation happens here; every tap shows the same toast.
            override fun onItemNavigationClick(view: View, position: Int) {
                EasyToast.DEFAULT.show("地图试用到期，请升级商业版！")
            }
        })

        findViewById<RecyclerView>(R.id.dataView).layoutManager =
                LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.dataView).adapter = mHomeAdapter
        findViewById<RecyclerView>(R.id.dataView).isNestedScrollingEnabled = false
        findViewById<RecyclerView>(R.id.dataView).itemAnimator?.changeDuration = 0

    }

    override fun initView(): Int {
        return R.layout.activity_nearby_stores
    }

    override fun initData() {
        Positioning()
    }

    //定位
    fun Positioning() {
        showLoadingProgress("正在获取")
        // Built on the application context rather than the activity, so the client does not hold
        // this screen.
        mLocationClient = AMapLocationClient(EasyCore.getApplicationContext())
        mLocationClient!!.setLocationListener(object : AMapLocationListener {
            override fun onLocationChanged(location: AMapLocation?) {
                // A null location does nothing, so the loading indicator stays up until another
                // callback or the screen closes.
                if (location != null) {
                    if (location.errorCode == 0) {
                        // Longitude goes first and latitude second, matching the parameter order
                        // of getIndexShop.
                        getIndexShop(location.longitude.toString(),location.latitude.toString())
                    }else{
                        cancelLoadingProgress()
                        EasyToast.DEFAULT.show("获取失败")
                    }
                }
            }

        })
        mLocationOption = AMapLocationClientOption()
        mLocationOption!!.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
        // One-shot mode with the latest fix and no cache means the listener should fire once with
        // a fresh position instead of a stored one.
        mLocationOption!!.setOnceLocation(true)
        mLocationOption!!.setOnceLocationLatest(true)
        mLocationOption!!.setLocationCacheEnable(false)
        mLocationClient!!.setLocationOption(mLocationOption)
        mLocationClient!!.startLocation()
    }

    /**
     * The client is stopped and destroyed before super.onDestroy, so a late fix cannot reach a
     * finished activity through the listener.
     */
    override fun onDestroy() {
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
        mLocationClient = null
        super.onDestroy()
    }

    fun getIndexShop(lng:String,lat:String){
        mHomeModel.getIndexShop(lng,lat, object : BaseCallback<NearbyStoresEntity> {
            override fun onSuccess(result: NearbyStoresEntity) {
                cancelLoadingProgress()
                // Replaces the adapter contents with the returned stores, using the list from
                // result.data as the adapter's data.
                mHomeAdapter.updateData(result.data as MutableList<NearbyStoresEntity.DataBean>)
            }

            // Errors only close the indicator and toast the message; the list stays as it was.
            override fun onError(message: String) {
                cancelLoadingProgress()
                EasyToast.DEFAULT.show(message)
            }
        })
    }
}
