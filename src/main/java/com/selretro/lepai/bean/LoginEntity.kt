/*
 * Holds a login result whose nested data carries a nullable token.
 */
package com.selretro.lepai.bean

/**
 * @Description: 登陆结果数据
 */
class LoginEntity : BaseResult() {

    var data: DataBean? = null

    class DataBean {
        var token: String? = null
    }
}
