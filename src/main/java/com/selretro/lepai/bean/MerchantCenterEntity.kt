/*
 * Holds the merchant center data returned under BaseResult, with shop, bank, contact,
 * client-count, commission and money figures. Every field is a nullable string, including counts
 * such as count_order and amounts such as total_money. Any arithmetic or comparison on them needs
 * a null check and a number parse first.
 */
package com.selretro.lepai.bean

class MerchantCenterEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var id: String? = null
        var shop_id: String? = null
        var shop_title: String? = null
        var bank: String? = null
        var bank_id: String? = null
        var legal: String? = null
        var tel: String? = null
        var count_order: String? = null
        var current_sales: String? = null
        var stair_client_count: String? = null
        var second_client_count: String? = null
        var stair_across_store_commission: String? = null
        var second_across_store_commission: String? = null
        var payment_num: String? = null
        var total_money: String? = null
        var lock_money: String? = null
        var address_info: String? = null
        var address: String? = null
        var id_card: String? = null
        var headimgurl: String? = null
        var gold: String? = null
        var stair_across_shop: String? = null
        var second_across_shop: String? = null
        var money: String? = null
    }

}
