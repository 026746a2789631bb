/*
 * Holds one group-buy record loaded from the server, with nullable fields for everything but
 * status. The list adapter and the detail screen read these fields and the derived statusName
 * label.
 */
package com.selretro.lepai.pin.order.shequ.log

import com.selretro.lepai.bean.GroupBuyInfo
import com.selretro.lepai.bean.MyAddressEntity

class PinLog {
    var id: String? = null
    var title: String? = null //标题
    var good_id: String? = null //商品id
    var img: String? = null //拼团的商品图片
    /**
     * Any value other than 0, 1 or 2 makes statusName return an empty string, so the status view
     * shows blank.
     */
    var status: Int = 0 //拼团状态

    var thecount: String? = null //已拼
    var headcount: String? = null
    var win_time: String? = null
    var is_winner: String? = null //开奖？
    var cash_pledge: String? = null //价格
    var group_id: String? = null
    var group_sn: String? = null
    var address: MyAddressEntity.DataBean? = null
    var group_list: List<GroupBuyInfo.Group>? = null
    var order_id: String? = null

    //状态 0:未成团 1:已成团 2:拼团失败
    val statusName: String
        get() = when (status) {
            0 -> "未成团"
            1 -> "已成团"
            2 -> "拼团失败"
            else -> ""
        }
}
