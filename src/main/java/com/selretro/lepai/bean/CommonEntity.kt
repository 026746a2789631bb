package com.selretro.lepai.bean

/**
 * For replies where only status and msg matter. data may be null.
 */
class CommonEntity : BaseResult() {
    /**
     * status : 1
     * msg : 操作成功
     * data : null
     */

    var data: Any? = null
}
