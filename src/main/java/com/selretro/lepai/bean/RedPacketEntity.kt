/*
 * Wraps a response whose data carries add_num, balance and integral as nullable strings.
 */
package com.selretro.lepai.bean

class RedPacketEntity :BaseResult(){
    var data: DataBean? = null

    class DataBean {
        var add_num: String? = null
        var balance: String? = null
        var integral: String? = null
    }
}
