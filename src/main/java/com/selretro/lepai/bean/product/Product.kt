package com.selretro.lepai.bean.product

import java.io.Serializable

/**
 * Serializable, so every nested type it holds (SpecGroup and its inner classes) must also be
 * Serializable. Prices are kept as strings, and to_type defaults to 1.
 */
class Product(
    var id: String = "",//商品id
    var title: String? = null,
    var img: String? = null,//缩略图
    var spec: SpecGroup? = null,//规格信息
    var price: String? = null,//最低价格
    var original_price:String?=null,//原价
    var sub_title: String? = null,//副标题
    var sale_num: Int = 0,//销售数量
    var content: String? = null, //商品详情
    var shop_title: String? = null,//店铺名称
    var shop_tel: String? = null,//联系方式
    var shop_user_id: String? = null,//店铺用户id
    var imgs: List<String>? = null,//轮播图
    var to_type: Int=1//商品类型
) : Serializable
