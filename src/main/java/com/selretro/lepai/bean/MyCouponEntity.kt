/*
 * Models a coupon-list response: a nullable list of Serializable coupon records added to the
 * BaseResult fields.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class MyCouponEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean : Serializable {
        var id: Int = 0
        var coupon_title: String? = null
        var coupon_price: Double = 0.toDouble()
        var use_min_price: Double = 0.toDouble()
        var add_time: String? = null
        var end_time: String? = null
        var use_time: String? = null
        var is_fail: Int = 0
        var type: String? = null
        var coupon_type: String? = null
        var uid: Int = 0
        var cid: Int = 0
        /**
         * Gson reads the JSON key status into this field, so renaming it leaves the key unchanged.
         */
        @SerializedName("status")
        var statusX: String? = null
        var info: String? = null
    }
}
