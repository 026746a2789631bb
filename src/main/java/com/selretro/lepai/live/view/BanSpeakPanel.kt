package com.selretro.lepai.live.view

import android.content.Context
import cn.jpush.im.android.api.model.UserInfo

/**
 * Offers the anchor to mute a viewer of the room.
 */
class BanSpeakPanel(private val context: Context) {

    fun show(user: UserInfo, nickName: String?, roomCode: Long) {
        MessageDialog(context).setRightBtn("禁言").showView(object : MessageDialog.DialogEvent {
            override fun onTrue() {
                // The chat service stand-in has no call to mute a member of a chat room yet.
            }

            override fun onCancel() {
            }
        }, false, "是否禁言【${nickName ?: user.userName}】")
    }
}
