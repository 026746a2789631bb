/*
 * Models an order-list response: a nullable list of order summaries, each carrying a store title
 * and a list of image strings rather than full goods records.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class OrderListEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var pay_type: Int = 0
        var total_amount: String? = null
        var order_type: Int = 0
        var is_packet: Int = 0
        var total_packet_num: Int = 0
        var packet_num: Int = 0
        var good_count: Int = 0
        /**
         * Gson maps the JSON key status here.
         */
        @SerializedName("status")
        var statusX: String? = null
        var shop_title: String? = null
        var good_imgs: List<String>? = null
    }
}
