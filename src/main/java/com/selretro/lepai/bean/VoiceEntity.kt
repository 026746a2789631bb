package com.selretro.lepai.bean

import com.selretro.lepai.live.view.rain.RadPacketSetting

/**
 * A push message: 1 speaks content, 2 is a payment received (title, content as the amount, shop_title_img), 3 carries
 * the red-packet rain settings.
 */
class VoiceEntity : RadPacketSetting() {
    var type: Int = 0
    var content: String? = null
    var title: String? = null
    var shop_title_img: String? = null
}
