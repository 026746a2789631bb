package com.selretro.lepai.bean

class CityDeveloperListEntity:BaseResult(){

    /**
     * status : 1
     * msg : succeed
     * data : {"shop_num":"商铺数量","total_money":"佣金收益","amount_consumption":"消费总额"}
     */

    var data: DataBean? = null

    /**
     * All three are Strings. The sample sends label text, so the values may not parse as numbers.
     */
    class DataBean {
        /**
         * shop_num : 商铺数量
         * total_money : 佣金收益
         * amount_consumption : 消费总额
         */

        var shop_num: String? = null
        var total_money: String? = null
        var amount_consumption: String? = null
    }
}
