/*
 * Records one gift send, built only through build from a Gift and its LiveRoom, which copies the
 * sender, room and gift fields as they stand.
 */
package com.selretro.lepai.live.view.gift

import com.selretro.lepai.bean.LiveRoom

/**
 * 礼物发送记录
 */
class GiftLog {

    var id:String? = null
    var userId: String? = null
    var roomId: Long? = null
    var roomUserId: String? = null
    var giftId: String? = null

    var giftAmount: Double = 0.0
    var giftNum: Int = 0

    var giftTotal: Double = 0.0


    companion object {
        fun build(gift: Gift, room: LiveRoom): GiftLog {
            val log = GiftLog()
            log.userId = gift.userId
            log.roomId = room.room_code
            log.roomUserId = room.user_id
            log.giftId = gift.id
            log.giftAmount = gift.giftPrice
            log.giftNum = gift.num
            // The total comes from gift.gold as is; it is not computed as amount times count.
            log.giftTotal = gift.gold
            return log
        }
    }
}
