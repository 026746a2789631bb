/*
 * Holds one coupon's details as nullable strings, including its price, minimum spend, time and
 * shop contact fields.
 */
package com.selretro.lepai.bean

class Coupon {
    var is_get: String? = null
    var id: String? = null
    var title: String? = null
    var coupon_price: String? = null
    var use_min_price: String? = null
    var coupon_time: String? = null
    var shop_title: String? = null
    var address: String? = null
    var tel: String? = null
}
