/*
 * Holds a single DataBean of settings under data, extending BaseResult; two amounts are Double and
 * every other field is a nullable string, with no parsing or validation done here.
 */
package com.selretro.lepai.bean

class SystemEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {

        var website_title: String? = null
        var order_satisfy_num: Double = 0.toDouble()
        var order_postage: Double = 0.toDouble()
        var balance_ratio: String? = null
        var generalize_ratio: String? = null
        var balance_threshold: String? = null
        var min_withdraw_amount: String? = null
        var cash_deposit: String? = null
        var service_tel: String? = null
        var auto_days_order_confirm: String? = null
        var auto_days_order_close: String? = null
        var integral_ratio: String? = null
        var make_bei: String? = null
        var talk_rules: String? = null
        var partnership_rules: String? = null
        var locks: String? = null
        var consumption_ratio: String? = null
        var share_resource: String? = null
        var share_accelerate: String? = null
        var agency_area_shop_order_ratio: String? = null
        var agency_area_order_ratio: String? = null
        var agency_area_team_ratio: String? = null
        var user_generalize_ratio: String? = null
    }
}
