/*
 * A response whose data carries invite_code, qrcode and role_code as nullable strings.
 */
package com.selretro.lepai.bean

class ShareEntity: BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var invite_code: String? = null
        var qrcode: String? = null
        var role_code: String? = null

    }
}
