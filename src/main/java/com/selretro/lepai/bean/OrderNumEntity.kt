/*
 * Wraps four Int fields, each left at 0 when the response omits it.
 */
package com.selretro.lepai.bean

class OrderNumEntity : BaseResult() {
    var data: DataBean? = null

    class DataBean {
        var s1: Int = 0
        var s2: Int = 0
        var s3: Int = 0
        var s4: Int = 0
    }
}
