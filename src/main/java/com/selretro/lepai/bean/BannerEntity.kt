/*
 * Holds banner image entries, each able to report whether tapping it should open a shop.
 */
package com.selretro.lepai.bean

import android.text.TextUtils

class BannerEntity:BaseResult() {

    /**
     * data : [{"img":"https://img.example/banner/5ba07f08025e6.jpg"},{"img":"https://img.example/banner/5ba0012a3c8f5.jpg"},{"img":"https://img.example/banner/5b8523dbb7bb0.jpg"}]
     * status : 1
     * msg : 获取banner成功
     */


    var data: List<Banner>? = null

    class Banner {
        /**
         * img : https://img.example/banner/5ba07f08025e6.jpg
         */
        var img: String? = null
        var is_jump: String? = null
        var jump_shop_id: String? = null
        /**
         * True only when is_jump is exactly "1" and jump_shop_id is non-empty. For example, "1"
         * with a null id gives false, since TextUtils.isEmpty treats null as empty.
         */
        fun canJump(): Boolean {
            return TextUtils.equals(is_jump, "1") && !TextUtils.isEmpty(jump_shop_id)
        }
    }
}
