/*
 * Describes product specifications: arr_group holds titled option groups with their values, and
 * arr_info holds entries with price, stock, id and struck-through price, all Serializable so they
 * travel inside Product.
 */
package com.selretro.lepai.bean.product

import java.io.Serializable

class SpecGroup : Serializable {
    var arr_info: MutableList<SpecInfo> = ArrayList()//规格详情
    var arr_group: MutableList<Spec> = ArrayList()//规格分组

    class Spec : Serializable {
        var title: String = ""
        var value: MutableList<String> = ArrayList()//规格值
    }

    class SpecInfo : Serializable {
        var price: Double = 0.00//该组规格的价格
        var stock: Int = 0//库存
        var id: String = ""//id
        var line_price: String = ""//删除线价格
    }

}
