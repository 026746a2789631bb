/*
 * Holds one account's profile response under data: counts as strings, shop and follow flags as
 * integers, map coordinates and two video lists. The status and msg fields come from BaseResult.
 */
package com.selretro.lepai.bean

class AnchorEntity:BaseResult() {
    /**
     * status : 1
     * msg : succeed
     */

    var data: DataBean? = null

    /**
     * Counts stay strings and are never parsed here. is_shop and is_focused start at 0, and lng
     * and lat start at 0.0.
     */
    class DataBean {
        /**
         * attention_num : 0
         * be_attention_num : 0
         * is_shop : 1
         * like_num : 0
         * like_video_list : []
         * this_video : []
         * won_praise_num : 0
         * works_num : 2
         */

        var address: String? = null
        var attention_num: String? = null
        var be_attention_num: String? = null
        var headimgurl: String? = null
        var is_shop: Int = 0
        var is_focused: Int = 0
        var like_num: String? = null
        var lng:  Double=0.0
        var lat: Double=0.0
        var nickname: String? = null
        var tel: String? = null
        var uniq_id: String? = null
        var won_praise_num: String? = null
        var works_num: String? = null
        var like_video_list: List<ShopVideo>? = null
        var this_video: List<ShopVideo>? = null
    }
}
