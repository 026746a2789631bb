/*
 * Holds one recharge review record with every field as a string, and turns its status code into a
 * display label.
 */
package com.selretro.lepai.bean

class RechargeBackLog {
    /**
     * id : 1
     * order_id : 1
     * order_no : 187481022510764282
     * user_id : 39
     * price : 3.00
     * status : 1,2,3 //1审核中 2已通过 3 已驳回
     * reason :
     * add_time : 1541147504
     * update_time : 1541147522
     */
    var id: String? = null
    var order_id: String? = null
    var order_no: String? = null
    var user_id: String? = null
    var price: String? = null
    var status: String? = null
    var reason: String? = null
    var add_time: String? = null
    var update_time: String? = null

    /**
     * Maps status "1", "2" or "3" to the labels listed above; null or any other value, such as
     * "4", gives an empty string.
     */
    fun getStatusName(): String {
        return when (this.status) {
            "1" -> "审核中"
            "2" -> "已通过"
            "3" -> "已驳回"
            else -> ""
        }
    }
}
