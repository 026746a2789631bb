/*
 * Carries a BaseResult list of hot goods. Every field, including prices and sales count, is a
 * nullable string.
 */
package com.selretro.lepai.bean

class HotGoodsEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: String? = null
        var title: String? = null
        var img: String? = null
        var shop_title: String? = null
        var original_price: String? = null
        var price: String? = null
        var sale_num: String? = null
    }
}
