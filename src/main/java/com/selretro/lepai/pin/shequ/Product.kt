/*
 * Mutable data holder for one entry; ProductAdapter binds its image, title, price, times and
 * the_num/max_num counts into a row, and the fragment sends id to the detail screen.
 */
package com.selretro.lepai.pin.shequ

class Product {

    var id: String? = null
    var clustering: String? = null
    var title: String? = null
    var introductory: String? = null
    var price: String? = null
    var img: String? = null
    var shop_id: String? = null
    var is_shop: String? = null
    var succ_num: String? = null
    var max_num: Int = 0
    var star_time: String? = null
    var end_time: Long = 0
    var content: String? = null
    var the_num: Int = 0
    var tb_refer: String? = null
    var jd_refer: String? = null
    var imgs: List<String>? = null

}
