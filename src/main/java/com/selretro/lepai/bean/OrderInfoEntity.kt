/*
 * Models one order's detail response: the order header with its status, totals and packet numbers,
 * plus a pickup contact block, a delivery address block and the list of ordered goods, each nested
 * as its own JSON object.
 */
package com.selretro.lepai.bean

import com.google.gson.annotations.SerializedName

class OrderInfoEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var id: Int = 0
        var orderno: String? = null
        var delivery_id: String? = null
        var delivery_name: String? = null
        /**
         * Held as a String here, while the order-list bean types pay_type as Int, so values from
         * the two beans are not interchangeable.
         */
        var pay_type: String? = null
        var extract: ExtractBean? = null
        var total_amount: String? = null
        var remark: String? = null
        var is_packet: Int = 0
        var total_packet_num: Int = 0
        var packet_num: Int = 0
        var order_type: Int = 0
        var delivery_type: Int = 0
        var address: AddressBean? = null
        /**
         * Gson reads the JSON key status into this field.
         */
        @SerializedName("status")
        var statusX: String? = null
        var add_time: String? = null
        var goods_list: List<GoodsListBean>? = null

        class ExtractBean {
            var pick_name: String? = null
            var pick_tel: String? = null
        }

        class AddressBean {
            var id: Int = 0
            var user_id: Int = 0
            var name: String? = null
            var phone: String? = null
            var sheng_id: Int = 0
            var city_id: Int = 0
            var area_id: Int = 0
            var is_default: Int = 0
            var sex: String? = null
            var address: String? = null
            var sca_name: String? = null
        }

        class GoodsListBean {
            var num: String? = null
            var title: String? = null
            var spec: String? = null
            var img: String? = null
            /**
             * Unlike the other fields, this is a non-null String with an initializer, so Kotlin
             * callers need no null check on it.
             */
            var id = ""
            var order_id: Int = 0
            var postage: String? = null
            var price: String? = null
            var goods_id: String? = null
            var shop_id: Int = 0
            var to_type: Int = 0
        }
    }
}
