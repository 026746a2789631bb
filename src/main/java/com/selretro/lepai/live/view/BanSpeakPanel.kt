package com.selretro.lepai.live.view

import android.content.Context
import android.majiaqi.lib.tools.other.ToastHelper
import cn.jpush.im.android.api.ChatRoomManager
import cn.jpush.im.android.api.model.UserInfo
import cn.jpush.im.api.BasicCallback

/**
 * Offers the anchor to mute a viewer of the room: on 禁言 the chat room silences the viewer for a day.
 */
class BanSpeakPanel(private val context: Context) {

    fun show(user: UserInfo, nickName: String?, roomCode: Long) {
        MessageDialog(context).setRightBtn("禁言").showView(object : MessageDialog.DialogEvent {
            override fun onTrue() {
                ChatRoomManager.addChatRoomSilence(roomCode, listOf(user), 24 * 60 * 60 * 1000L, object : BasicCallback() {
                    override fun gotResult(code: Int, reason: String?) {
                        ToastHelper.DEFAULT.show(if (code == 0) "禁言成功" else "禁言失败：$reason")
                    }
                })
            }

            override fun onCancel() {
            }
        }, false, "是否禁言【${nickName ?: user.userName}】")
    }
}
