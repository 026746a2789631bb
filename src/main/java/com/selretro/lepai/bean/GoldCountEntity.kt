package com.selretro.lepai.bean

class GoldCountEntity : BaseResult() {

    /**
     * id : 1
     * user_id : 2
     * order : null
     * type : 1
     * currency : 1
     * num : 10.00
     * info : 测试账号充值
     * before : 248055020.42
     * after : 248055030.42
     * add_time : 1557384009
     */

    var data: List<DataBean>? = null

    /**
     * The sample's order key has no field here, so Gson skips it.
     */
    class DataBean {
        var id: Int = 0
        var user_id: Int = 0
        var type: Int = 0
        var currency: Int = 0
        var num: String? = null
        var info: String? = null
        /**
         * In the sample, after equals before plus num: 248055020.42 + 10.00 = 248055030.42.
         */
        var before: String? = null
        var after: String? = null
        var add_time: String? = null
    }
}
