/*
 * Groups cart lines by shop. data holds Group entries, each with a shop id, a title, a mutable
 * list of Cart lines and its own checked flag, plus a goods count string.
 */
package com.selretro.lepai.bean

import java.io.Serializable

class CartEntity : BaseResult() {
    class DataBean {
        /**
         * list : [{"shop_id":"1","title":"示例店铺","cart_list":[{"id":18,"user_id":36,"goods_id":1,"img":"http://img.example/index/c568f552406e874f54e6b97d65b0be5f.png","spec":"10","num":1,"shop_title":"示例店铺","is_shop":1,"shop_id":1,"belong_to_id":null,"tuangou_title":null,"price":10,"stock":5,"to_type":1}]}]
         * good_count : 2
         */
        var list: MutableList<Group> = ArrayList()
        var good_count: String? = null
    }

    class Group : Serializable {
        var shop_id: String? = null
        var shop_title: String? = null
        var cart_list: MutableList<Cart> = ArrayList()
        /**
         * Nothing here links this flag to the checked flags of the Cart lines in the group.
         */
        var checked = false
    }

    var data: DataBean? = null
}
