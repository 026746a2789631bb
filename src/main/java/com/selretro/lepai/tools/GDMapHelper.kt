package com.selretro.lepai.tools

import android.majiaqi.lib.common.imp.ISimpleCallback
import com.amap.api.location.AMapLocationClient
import com.selretro.lepai.base.Config
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.safe.EasyCore

/**
 * Locates the device with AMap; a located point also becomes Config.currentPoint, which the distance and nearby
 * requests read.
 */
class GDMapHelper {
    private var client: AMapLocationClient? = null

    fun start(callback: ISimpleCallback<LocationResult>) {
        destroyLocation()
        client = AMapLocationClient(EasyCore.applicationContext).apply {
            setLocationListener { location ->
                val result = LocationResult(
                    location.country, location.province, location.city, location.cityCode, location.district,
                    location.address, location.aoiName, location.poiName, location.latitude, location.longitude,
                    location.errorCode, location.errorInfo ?: ""
                )
                if (result.isSuccess()) Config.currentPoint = result
                callback.result(result)
            }
            startLocation()
        }
    }

    fun destroyLocation() {
        client?.stopLocation()
        client?.onDestroy()
        client = null
    }
}
