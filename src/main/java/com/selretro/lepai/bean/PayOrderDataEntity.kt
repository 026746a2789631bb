/*
 * Models a pay-order response parsed by Gson: paid flag, pay type, an Alipay string or WeChat Pay
 * fields, and shop title, image and price for display.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class PayOrderDataEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var is_pay: String? = null
        var pay_type: String? = null
        var alipay_data: String? = null
        var wxpay_data: WxpayDataBean? = null
        var show_data: ShowDataBean? = null

        class WxpayDataBean {
            var appid: String? = null
            var noncestr: String? = null

            /**
             * The JSON key "package" is a Kotlin keyword, so Gson maps it onto packageX.
             */
            @SerializedName("package")
            var packageX: String? = null
            var partnerid: String? = null
            var prepayid: String? = null
            var sign: String? = null
            var timestamp: String? = null

        }

        class ShowDataBean {
            var shop_title: String? = null
            var shop_title_img: String? = null
            var price: String? = null
        }
    }
}
