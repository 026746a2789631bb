package com.selretro.lepai.bean

/**
 * @Description: 商家信息
 */
class MerchantsEntity : BaseResult() {

    var data: DataBean? = null

    /**
     * go_pay defaults to 1, so an unset value never reads as 3 (normal).
     */
    class DataBean {
        var id: String? = null
        /**
         * 0，该商户不存在
         * 1，该商户不存在或审核中
         * 2，该商户不存在或已禁用
         * 3，该商户正常
         */
        var go_pay = 1
    }
}
