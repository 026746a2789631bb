package com.selretro.lepai.live.base

/**
 * A viewer in a live room's chat room; the member list reads its fields.
 */
class ChatRoomMember {
    /** The avatar the viewer joined with. */
    var userIcon: String? = null
}
