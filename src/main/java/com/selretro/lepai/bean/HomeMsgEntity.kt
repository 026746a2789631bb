/*
 * Carries a BaseResult list of home messages, and each message reports its own read state.
 */
package com.selretro.lepai.bean

import android.text.TextUtils

class HomeMsgEntity : BaseResult() {

    var data: List<DataBean>? = null

    class DataBean {

        var id: Int = 0
        var title: String? = null
        var content: String? = null
        var add_time: String? = null
        var is_read: String? = null // "1" 表示已读

        /**
         * True only when is_read is exactly "1". Null or any other value counts as unread.
         */
        fun hasRead(): Boolean = TextUtils.equals(is_read, "1")
    }
}
