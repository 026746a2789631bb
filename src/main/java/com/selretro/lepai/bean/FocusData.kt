/*
 * Holds one user's id, head image url, nickname, account, add time, shop title and count as
 * nullable strings.
 */
package com.selretro.lepai.bean

class FocusData {
    var user_id : String?= null
    var headimgurl : String?= null
    var nickname : String?= null
    var account : String?= null
    var add_time: String? = null
    var shop_title: String? = null
    var num: String? = null
}
