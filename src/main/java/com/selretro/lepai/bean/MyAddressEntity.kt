/*
 * Holds a list of addresses; each entry is Serializable, and fullAddress joins the region prefix
 * with the street address.
 */
package com.selretro.lepai.bean

import java.io.Serializable

class MyAddressEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean : Serializable {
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

        //获取完整的地址信息
        val fullAddress: String
            get() {
                var prefix: String? = sca_name
                prefix = prefix?.replace(",", "") ?: ""
                // Every occurrence of the prefix is removed from address, so a repeated region
                // appears only once. For example, sca_name "A,B" with address "ABStreet 1" gives
                // "ABStreet 1".
                return prefix + (address?.replace(prefix,"") ?: "")
            }
    }
}
