/*
 * A product list item with prices as strings and a selected flag that starts false.
 */
package com.selretro.lepai.bean

/**
 * 商家详情产品列表
 */
class CollectData {

    var id: String? = null
    var img: String? = null
    var title: String? = null
    var original_price: String? = null
    var price: String? = null
    var sale_num = 0

    //是否在选择中
    var selected = false

}
