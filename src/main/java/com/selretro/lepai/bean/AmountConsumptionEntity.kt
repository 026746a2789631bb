/*
 * A consumption total with two lists of paying users, online and offline. Rows in both lists share
 * one shape: avatar, nickname, sum paid and time.
 */
package com.selretro.lepai.bean

class AmountConsumptionEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var amount_consumption: String? = null
        var on_line: List<LineBean>? = null
        var off_line: List<LineBean>? = null

        class LineBean {
            var headimgurl: String? = null
            var nickname: String? = null
            var pay_sum: String? = null
            var add_time: String? = null
        }
    }
}
