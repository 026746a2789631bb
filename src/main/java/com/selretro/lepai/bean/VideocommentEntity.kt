/*
 * A list of comments, each with the poster's avatar, nickname, text and time.
 */
package com.selretro.lepai.bean

class VideocommentEntity : BaseResult() {
    var data: List<DataBean>? = null

    class DataBean {
        var headimgurl: String? = null
        var nickname: String? = null
        var content: String? = null
        var add_time: String? = null
    }
}
