/*
 * Plain mutable holder for one auction product's fields, with no behaviour of its own. Nullable
 * strings and zeroed numbers stand in when a value is absent.
 */
package com.selretro.lepai.bean

class LPProduct {
    var id: String = ""
    var user_id: String? = ""
    var to_type = 4
    var img: String? = null
    var title: String? = null
    var subhead: String? = null
    var spec: String? = null
    /**
     * Starts as an empty list, but the type allows null, so readers must handle both cases.
     */
    var imgs: List<String>? = mutableListOf()
    var star_time: Long = 0
    var end_time: Long = 0
    var max_degree: Int = 0
    var max_price: Double = 0.0
    var every_price: Double = 0.0
    var the_base_price: Double = 0.0
    var postage: Double = 0.0
    var price: Double = 0.0
    var content: String? = null
    var raise_price: Double = 0.0
    var the_degree: Int = 0
    var has_resale: Int = 0
    var has_describe: String? = ""
    var tb_refer: Double = 0.0
    var jd_refer: Double = 0.0
    var has_price: Double = 0.0
    var has_time: String? = ""
    var lock_money: Double = 0.0
}
