package com.selretro.lepai.wxapi

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.selretro.lepai.App
import com.selretro.lepai.tools.EasyToast
import com.tencent.mm.opensdk.constants.Build
import com.tencent.mm.opensdk.modelpay.PayReq

/**
 * WeChat Pay through the WeChat app; its result comes back to WXPayEntryActivity.
 */
class WxPayHelper {

    /** WeChat is installed and can pay; else says so. */
    fun judgeCanGo(): Boolean {
        if (!App.wxApi.isWXAppInstalled) {
            EasyToast.DEFAULT.show("请先安装微信")
            return false
        }
        if (App.wxApi.wxAppSupportAPI < Build.PAY_SUPPORTED_SDK_INT) {
            EasyToast.DEFAULT.show("当前微信版本不支持支付")
            return false
        }
        return true
    }

    /**
     * Sends the pay request the backend signed. The payload is any of the pay beans: their fields, or those of their
     * data, are appid, partnerid, prepayid, noncestr, timestamp, package and sign.
     */
    fun wxPay(payload: Any) {
        var params = Gson().toJsonTree(payload).asJsonObject
        (params.get("data") as? JsonObject)?.let { params = it }
        fun field(name: String) = params.get(name)?.takeIf { !it.isJsonNull }?.asString
        val req = PayReq().apply {
            appId = field("appid")
            partnerId = field("partnerid")
            prepayId = field("prepayid")
            nonceStr = field("noncestr")
            timeStamp = field("timestamp")
            packageValue = field("package")
            sign = field("sign")
        }
        App.wxApi.registerApp(req.appId)
        App.wxApi.sendReq(req)
    }
}
