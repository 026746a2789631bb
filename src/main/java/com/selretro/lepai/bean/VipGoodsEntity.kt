/*
 * A list of goods, each with id, image, title, sales count, price and shop name.
 */
package com.selretro.lepai.bean

class VipGoodsEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean {
        var id: String? = null
        var img: String? = null
        var title: String? = null
        var sale_num: Int = 0
        var price: String? = null
        var shop_title: String? = null
    }
}
