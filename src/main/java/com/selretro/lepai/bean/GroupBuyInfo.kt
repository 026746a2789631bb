/*
 * Describes one group-buy deal: shop location and contact, title and images, prices, sale counts,
 * service hours and package contents. It also nests the Detail, Group and Evaluate shapes. Most
 * fields are nullable strings, the lists default to empty and the prices default to 0.0.
 */
package com.selretro.lepai.bean

class GroupBuyInfo {
    var lng: String? = null
    var lat: String? = null
    var address: String? = null
    var tel: String? = null
    var id: String? = null
    var title: String? = null
    var subhead: String? = null
    var landmark: String? = null
    var img : String? = null
    /**
     * Starts as an empty list rather than null, so callers can iterate it without a null check.
     */
    var imgs: MutableList<String> = ArrayList()
    /**
     * price and original_price are Doubles defaulting to 0.0, while discount stays a string.
     */
    var price : Double = 0.0
    var original_price : Double = 0.0
    var reach_num : String? = null
    var discount: String? = null
    var virtual_sales: String? = null
    var sale_num: String? = null
    var service_start_time: String? = null
    var service_end_time: String? = null
    var description_use : String? = null
    var package_content: MutableList<Detail> = ArrayList()

    var shop_id: String? = null
    var site_num: String? = null
    var km: String? = null

    var shop_user_id: String? = null

    /**
     * Prices here are strings, unlike the Double price on GroupBuyInfo.
     */
    class Detail{
        /**
         * name : 芬达
         * spec : 听
         * price : 0.00
         */
        var name: String? = null
        var spec: String? = null
        var price: String? = null

    }

    class Group{
        var nickname: String? = null
        var headimgurl: String? = null
        var id: String? = null
        //参与拼团的人数
        var the_num: Int = 0
        //门槛拼团数
        var reach_num: Int = 0
        //结束时间s
        var dead_time: String? = null
        var add_time: String? = null


    }

    class Evaluate{
        var nickname: String? = null
        var headimgurl: String? = null
        var id: String? = null
        var content: String? = null
        var imgs: MutableList<String> = ArrayList()
        var add_time: String? = null

    }


}
