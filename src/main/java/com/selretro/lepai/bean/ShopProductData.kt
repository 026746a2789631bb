/*
 * Wraps goods_list under data, which outside code can read but never assign.
 */
package com.selretro.lepai.bean

import com.selretro.lepai.bean.product.Product

class ShopProductData : BaseResult() {
    var data: ProductData? = null
        private set
    class ProductData {
        val goods_list: List<Product> = ArrayList()
    }
}
