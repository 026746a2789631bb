/*
 * Plain holder of four nullable strings and a count that starts at 0.
 */
package com.selretro.lepai.bean

class Team {
    var id: String? = null
    var account: String? = null
    var headimgurl: String? = null
    var nickname: String? = null
    var count: Int = 0
}
