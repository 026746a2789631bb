/*
 * Models a coupon-issue response: a nullable list of DataBean rows, each holding one coupon's
 * fields as nullable strings, on top of what BaseResult provides.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class CouponIssueListEntity : BaseResult() {

    /**
     * id : 1
     * title : 满0元减5201314
     * coupon_price : 5201314.00
     * use_min_price : 0.00
     * is_permanent : 0
     * start_time : 1557413755
     * end_time : 1557499120
     * total_count : 99999999
     * remain_count : 99999998
     * status : start
     * is : 0
     */

    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var title: String? = null
        var coupon_price: String? = null
        var use_min_price: String? = null
        var is_permanent: String? = null
        var start_time: String? = null
        var end_time: String? = null
        var total_count: String? = null
        var remain_count: String? = null
        /**
         * Gson reads the JSON key status into statusX; the field below keeps the keyword name is
         * because Kotlin backticks let it serve as an identifier.
         */
        @SerializedName("status")
        var statusX: String? = null
        /**
         * 是否领取过
         */
        var `is`: String? = null
    }
}
