/*
 * Models an order-management response: two string fields plus a list of orders whose ids, types
 * and amounts all arrive as strings, unlike the Int fields in the order-list bean.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class OrderManagementEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var off_the_stocks: String? = null
        var stay_the: String? = null
        var list: List<ListBean>? = null

        class ListBean {
            var id: String? = null
            var orderno: String? = null
            var order_type: String? = null
            var pay_type: String? = null
            var total_amount: String? = null
            var good_count: String? = null
            /**
             * Read from the JSON key status.
             */
            @SerializedName("status")
            var statusX: String? = null
            var good_imgs: List<String>? = null
        }
    }
}
