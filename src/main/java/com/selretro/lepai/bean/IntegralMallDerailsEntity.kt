/*
 * Carries a single integral-mall item on top of BaseResult, not a list. It adds detail text and an
 * image list to the fields a list entry has.
 */
package com.selretro.lepai.bean

class IntegralMallDerailsEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var id: String? = null
        var title: String? = null
        var original_price: String? = null
        var price: String? = null
        var img: String? = null
        var detail: String? = null
        var integral: String? = null
        var money: String? = null
        var goods_num: String? = null
        var virtual_sales: String? = null
        var imgs: List<String>? = null
    }
}
