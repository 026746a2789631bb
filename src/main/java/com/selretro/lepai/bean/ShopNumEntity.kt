/*
 * Carries a nullable list of DataBean rows under data, each holding only nullable strings,
 * extending BaseResult.
 */
package com.selretro.lepai.bean

class ShopNumEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        var shop_title: String? = null
        var shop_title_img: String? = null
        var tel: String? = null
        var address: String? = null
        var address_info: String? = null
    }
}
