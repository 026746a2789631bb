/*
 * Holds a purchase count and a product list, starting at 0 and empty.
 */
package com.selretro.lepai.bean

import com.selretro.lepai.bean.product.Product

class ProductsResult {
    var purchase_num: Int = 0
    var goods_list: List<Product> = ArrayList()
}
