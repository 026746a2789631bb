/*
 * Carries one product, a cart count, a favourite flag and a product list.
 */
package com.selretro.lepai.bean.product

class ProductResult {
    var cart_num:Int=0;
    var good_info:Product?=null;
    var is_collect:Int=0;//是否收藏
    var goods_list: List<Product> = ArrayList();
}
