/*
 * Holds chat room members plus a count that is not derived from the list.
 */
package com.selretro.lepai.bean

import com.selretro.lepai.live.base.ChatRoomMember

class ChatRoomMemberResult {
    /**
     * count : 2
     */

    var count: Int = 0
    var member: MutableList<ChatRoomMember> = ArrayList()
}
