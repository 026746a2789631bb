/*
 * Holds the list of recharge options, each with an id, a pay_price and a give_price string.
 */
package com.selretro.lepai.bean

class RechargeEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {
        /**
         * "id":"1",
         * "pay_price":"1.00",
         * "give_price":"100.00"
         */
        var id: Int = 0
        var pay_price: String? = null
        var give_price: String? = null
    }
}
