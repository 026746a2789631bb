/*
 * Holds a user's profile response parsed by Gson, with identity, contact, referral, balance and
 * bank fields under data, all nullable strings except the numeric id.
 */
package com.selretro.lepai.bean

class PersonalEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        /**
         * Stays 0 when the JSON has no id.
         */
        var id: Int = 0
        var account: String?=null
        var nickname: String?=null
        var true_name: String?=null
        var headimgurl: String?=null
        var qr_code: String?=null
        var sex: String?=null
        var email: String?=null
        var tel: String?=null
        var password: String?=null
        var invite_code: String?=null
        var pid: String?=null
        var pid2: String?=null
        var pid3: String?=null
        var path: String?=null
        var user_type: String?=null
        var area_id: String?=null
        /**
         * Integral, coupon count, balance, money and gold arrive as strings, so callers must parse
         * them before doing any arithmetic and handle null or non-numeric text.
         */
        var integral: String?=null
        var coupon_count: String?=null
        var total_intergral: String?=null
        var balance: String?=null
        var total_balance: String?=null
        var money: String?=null
        //money 余额金额
        // expenditure支出金额
        var expenditure: String?=null
        var gold: String?=null
        var total_gold: String?=null
        //账目金额
        var locks: String?=null

        var role: String?=null
        var save_time: String?=null
        var birthday: String?=null
        var bank_card_id: String?=null
        var add_time: String?=null
        var last_login_time: String?=null

        /**
         * Bank fields are independent nullable strings; any of them may be missing even when
         * others are set.
         */
        var bank: String?=null
        var bank_id: String?=null
        var bank_tel: String?=null
        var bank_name: String?=null
    }


}
