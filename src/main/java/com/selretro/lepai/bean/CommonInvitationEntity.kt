package com.selretro.lepai.bean

/**
 * data stays 0 both when it is zero and when it is absent.
 */
class CommonInvitationEntity:BaseResult() {

    /**
     * status : 1
     * msg : tg_事业线获取成功
     * data : 64
     */

    var data: Int = 0
}
