package com.selretro.lepai.live.base

/**
 * A viewer in a live room's chat room; the member list reads its fields.
 */
class ChatRoomMember
