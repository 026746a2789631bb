package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

/**
 * The WeChat pay parameters the backend signs, handed whole to WxPayHelper.
 */
class WxPayEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var appid: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        @SerializedName("package")
        var packageX: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        var sign: String? = null
    }
}
