/*
 * Holds three integer counters under data, each starting at 0.
 */
package com.selretro.lepai.bean

class VideoCount : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var my_video: Int = 0
        var collect_count: Int = 0
        var like_count: Int = 0
    }
}
