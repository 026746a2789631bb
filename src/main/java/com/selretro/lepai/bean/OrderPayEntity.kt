/*
 * Holds a payment-order response parsed by Gson, carrying an Alipay order string or the WeChat Pay
 * fields under data.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class OrderPayEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var alipay_data: String? = null
        var wxpay_data: WxpayDataBean? = null

        class WxpayDataBean {
            var appid: String? = null
            var noncestr: String? = null

            /**
             * Gson reads the JSON key "package", a Kotlin keyword, into packageX.
             */
            @SerializedName("package")
            var packageX: String? = null
            var partnerid: String? = null
            var prepayid: String? = null
            var sign: String? = null
            var timestamp: String? = null

            /**
             * Returns true only when appid is null or empty and partnerid and sign are both null
             * or blank; any one filled field gives false.
             */
            fun check(): Boolean {
                return appid.isNullOrEmpty()
                        && partnerid.isNullOrBlank()
                        && sign.isNullOrBlank()
            }
        }
    }
}
