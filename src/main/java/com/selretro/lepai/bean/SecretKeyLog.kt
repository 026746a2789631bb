/*
 * Plain holder for one log entry. Every field is a nullable String that defaults to null.
 */
package com.selretro.lepai.bean

class SecretKeyLog {
    var add_time: String? = null
    var after: String? = null
    var before: String? = null
    var id: String? = null
    var info: String? = null
    var num: String? = null
    var type: String? = null
    var user_id: String? = null
    var user_type: String? = null

}
