/*
 * Carries a BaseResult list of integral-mall items. Each entry has the detail bean's fields except
 * the detail text and image list.
 */
package com.selretro.lepai.bean

class IntegralMallEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: String? = null
        var title: String? = null
        var original_price: String? = null
        var price: String? = null
        var img: String? = null
        var integral: String? = null
        var money: String? = null
        var goods_num: String? = null
        var virtual_sales: String? = null
    }
}
