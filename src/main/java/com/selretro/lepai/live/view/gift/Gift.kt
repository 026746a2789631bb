package com.selretro.lepai.live.view.gift

/**
 * A gift of the live room's gift list; the sender fields are stamped by the client before it is sent.
 */
class Gift {
    var id: String? = null
    var name: String? = null
    var img: String? = null
    var gold: Double = 0.0
    var giftPrice: Double = 0.0
    var num: Int = 0
    var userId: String? = null
    var userName: String? = null
    var userIcon: String = ""
}
