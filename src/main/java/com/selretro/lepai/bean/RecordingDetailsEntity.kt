/*
 * Models the response for one record's details. Its data holds a single DataBean with order fields
 * and a nested AddressBean.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class RecordingDetailsEntity : BaseResult (){


    var data:DataBean? = null
    class DataBean {
        var add_time: String? = null
        var address: AddressBean? = null
        var delivery_id: String? = null
        var img: String? = null
        /**
         * Non-null Int starting at 0, so a missing num key leaves 0 rather than null.
         */
        var num = 0
        var order_type: String? = null
        var orderno: String? = null
        var price: String? = null
        /**
         * Bound to the JSON key status, while the Kotlin property is named statusX.
         */
        @SerializedName("status")
        var statusX: String? = null
        var title: String? = null
        var total_amount: String? = null

        /**
         * Id-like fields here are Ints defaulting to 0, unlike the String ids used elsewhere.
         */
        class AddressBean {
            var address: String? = null
            var area_id = 0
            var city_id = 0
            var id = 0
            var is_default = 0
            var name: String? = null
            var phone: String? = null
            var sca_name: String? = null
            var sex: String? = null
            var sheng_id = 0
            var user_id = 0

        }
    }
}
