/*
 * A Gson-mapped list of after-sales records, each with its id, order, goods count, amount and
 * status.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class AfterSerViceEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var good_count: Int = 0
        var total_amount: String? = null
        /**
         * Read from status, with the same codes as the details record.
         */
        @SerializedName("status")
        var statusX: Int = 0
        var shop_imgs: List<String>? = null
    }
}
