/*
 * Holds one order record with nullable string fields and an address, and turns the raw status code
 * into a display label.
 */
package com.selretro.lepai.pin.order.shequ

import com.selretro.lepai.bean.MyAddressEntity

class PinOrder {

    var id:String?=null

    var amount:String? = null

    var group_sn: String? = null

    var order_sn: String? = null

    var status: String? = null

    var add_time: String? = null

    var title: String? = null

    var img: String? = null

    var address: MyAddressEntity.DataBean? = null

    val statusName: String
        get() {
            // A null status gives an empty label, and so does any code other than "1", "2" or "3".
            // For example, "2" maps to the awaiting-receipt label.
            val status = status ?: return ""
            return when (status) {
                "1" -> "待发货"
                "2" -> "待收货"
                "3" -> "已完成"
                else -> ""
            }
        }
}
