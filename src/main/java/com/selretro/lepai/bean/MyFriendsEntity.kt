/*
 * Models a friends response: one object holding three string fields and a nullable friend list,
 * whose entries alone are Serializable so they can be put into a Bundle or Intent.
 */
package com.selretro.lepai.bean

import java.io.Serializable

class MyFriendsEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var f_count: String? = null
        var t_count: String? = null
        var fs_count: String? = null
        var f_list: List<FListBean>? = null

        class FListBean : Serializable {
            var nickname: String? = null
            var headimgurl: String? = null
            var tel: String? = null
            var add_time: String? = null
            var last_login_time: String? = null
            var id: Int = 0
        }
    }
}
