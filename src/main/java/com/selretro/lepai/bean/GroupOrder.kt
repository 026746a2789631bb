/*
 * Holds one group-buy order as mutable fields. Most values are nullable strings, while a few
 * counts, flags and coordinates are numbers. statusName turns the status code into a display
 * label.
 */
package com.selretro.lepai.bean

import java.util.ArrayList

class GroupOrder {
    var id: String? = null //订单id
    var type: String? = null //拼团类型
    var is_succeed: String? = null //拼团状态
    var add_time: String? = null //订单时间
    var is_cancel: Int = 0 // 是否取消
    var pay_type: String? = null //支付类型
    var user_id: String? = null //用户id
    var tel: String? = null //电话
    var order_sn: String? = null //订单号
    var status: String? = null //订单状态，见 statusName
    var is_dead: String? = null
    var site_id: String? = null
    var group_id: String? = null
    var reach_num: Int = 0 //拼团成功人数
    var is_pay: String? = null //支付状态
    var is_verify: Int = 0 // 是否验证
    var the_num: Int = 0 //购买数量
    var address: String? = null //地址
    /**
     * Latitude and longitude start at 0.0, so by value alone an unset location can't be told apart
     * from a real zero point.
     */
    var lat: Double = 0.toDouble() //纬度
    var lng: Double = 0.toDouble() //经度
    var shop_id: String? = null //商家id
    var price: String? = null //订单金额
    var pay_time: String? = null //支付时间
    var packge_img: String? = null //商品主图
    var packge_name: String? = null //商品标题
    var packge_subhead: String? = null //商品副标题
    var service_start_time: String? = null // 服务开始时间
    var service_end_time: String? = null // 服务结束时间
    var amount: String? = null //金额
    var is_refund: String? = null //是否退款
    var is_evaluate: Int = 0 // 是否评价
    /**
     * These three lists start empty rather than null, so a newly built order can be iterated
     * without null checks.
     */
    var package_content: List<GroupBuyInfo.Detail> = ArrayList()
    var packge_imgs: List<String> = ArrayList()
    var member_list: List<GroupBuyInfo.Group> = ArrayList()

    /**
     * Recomputed on every read from status. "5", null or any unlisted code gives an empty string.
     * For example, status "6" gives 待收货.
     */
    val statusName: String
        get() {
            when (status) {
                "1" -> return "拼团中"
                "2" -> return "待发货"
                "3" -> return "拼团失败"
                "4" -> return "已取消"
                "6" -> return "待收货"
                "7" -> return "已完成"
                else -> return ""
            }
        }
}
