/*
 * Holds a DataBean under data with purchase_num and a nullable list of GoodsListBean items,
 * extending BaseResult.
 */
package com.selretro.lepai.bean

class ThirdLvGoodsListEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var purchase_num: Int = 0
        var goods_list: List<GoodsListBean>? = null

        class GoodsListBean {
            var id: Int = 0
            var title: String? = null
            var img: String? = null

            /**
             * Prices stay as strings, so any arithmetic or formatting needs conversion by callers.
             */
            var price: String? = null
            var original_price: String? = null
            var shop_title: String? = null
        }
    }
}
