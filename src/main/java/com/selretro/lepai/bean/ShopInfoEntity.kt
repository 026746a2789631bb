/*
 * Holds one shop's details in a nullable DataBean under data, extending BaseResult; id starts at 0
 * and every other field starts null, so readers must check for null.
 */
package com.selretro.lepai.bean

class ShopInfoEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var id: Int = 0
        var km: String? = null
        var img: String? = null
        var title: String? = null
        var tel: String? = null
        var address: String? = null
        var rank: String? = null
        var per_capita: String? = null
        var unit: String? = null
        var longitude: String? = null
        var latitude: String? = null
        var linkman: String? = null
        /**
         * imgs is a separate nullable list beside the single img string, so both null and empty
         * need handling.
         */
        var imgs: List<String>? = null
        var food_introduced: String? = null
        var stores_introduced: String? = null
    }
}
