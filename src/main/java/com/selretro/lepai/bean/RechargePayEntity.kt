/*
 * Holds a recharge payment response: it inherits from BaseResult and adds a nullable data object
 * whose string fields Gson fills by JSON key.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class RechargePayEntity:BaseResult (){
    var data:DataBean?=null
    class DataBean {
        var appid: String? = null
        var noncestr: String? = null
        var orderStr: String? = null
        /**
         * Maps the JSON key "package", a reserved word in Kotlin, onto packageX.
         */
        @SerializedName("package")
        var packageX: String? = null
        var partnerid: String? = null
        var pay_str: String? = null
        var prepayid: String? = null
        var sign: String? = null
        var timestamp: String? = null
    }
}
