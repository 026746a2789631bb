package com.selretro.lepai

import android.app.Application
import android.majiaqi.lib.XConf
import cn.jpush.android.api.JPushInterface
import com.selretro.lepai.safe.EasyCore
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class App : Application() {

    override fun onCreate() {
        super.onCreate()
        EasyCore.init(this)
        XConf.context = this
        // The app id comes with each signed pay request (WxPayHelper registers it).
        wxApi = WXAPIFactory.createWXAPI(this, null)
        JPushInterface.init(this)
    }

    companion object {
        lateinit var wxApi: IWXAPI
    }
}
