package com.selretro.lepai.bean

/**
 * data stays 0 when absent, so 0 cannot tell an empty result from a missing one.
 */
class CarNumEntity:BaseResult() {

    /**
     * status : 1
     * msg : succeed
     * data : 0
     */

    var data: Int = 0
}
