/*
 * Holds a business summary with every value kept as a string. In the sample, number_orders holds a
 * label rather than a number, and order_count holds the actual count.
 */
package com.selretro.lepai.bean

class BusinessOverviewEntity : BaseResult() {

    /**
     * data : {"turnover":"9148.60","cash_amount":"9148.60","number_orders":"总订单量","order_count":20}
     * status : 1
     * msg : succeed
     */

    var data: DataBean? = null

    class DataBean {
        /**
         * turnover : 9148.60
         * cash_amount : 9148.60
         * number_orders : 总订单量
         * order_count : 20
         */

        var turnover: String? = null
        var cash_amount: String? = null
        var number_orders: String? = null
        var order_count: String? = null
    }
}
