package com.selretro.lepai.live.base

import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.content.CustomContent
import cn.jpush.im.android.api.content.MessageContent
import cn.jpush.im.android.api.model.Conversation
import cn.jpush.im.api.BasicCallback
import com.google.gson.Gson
import com.selretro.lepai.base.Config
import com.selretro.lepai.live.view.gift.Gift
import com.selretro.lepai.manager.SPUtils

/**
 * One live-room chat message. It travels as a JMessage custom message whose "data" value is this object as JSON.
 * The builders stamp the sender (the signed-in user) and the version: the send time in milliseconds, which the
 * rooms compare with the client_version the server gives them, so messages of an earlier show are dropped.
 */
class IMData {
    var type: String = ""
    var userId: String? = null
    var nickName: String? = null
    var userIcon: String? = null
    var version: String = ""
    /** The text of a chat message. */
    var msg: String? = null
    /** The gift of a gift message. */
    var gift: Gift? = null

    /** Sends this message in the room's conversation; once sent, it goes to the callback of its type. */
    fun sendMsg(conv: Conversation, ev: SendDispatchEvent) {
        val message = conv.createSendCustomMessage(mapOf(KEY to Gson().toJson(this)), nickName)
        message.setOnSendCompleteCallback(object : BasicCallback() {
            override fun gotResult(code: Int, reason: String?) {
                if (code != 0) {
                    ev.onError(code.toString(), reason)
                    return
                }
                when (type) {
                    MSG -> ev.onMsg(this@IMData)
                    JOIN -> ev.onJoin(this@IMData)
                    LEAVE -> ev.onLeave(this@IMData)
                    PLAYER_JOIN -> ev.onPlayerJoin(this@IMData)
                    CLOSE -> ev.onClosePlay(this@IMData)
                    PRODUCT -> ev.product()
                    SHOP -> ev.onEnterShop(this@IMData)
                    ZAN -> ev.onLike(this@IMData)
                    GIFT -> gift?.let { ev.onGift(it) }
                }
            }
        })
        JMessageClient.sendMessage(message)
    }

    /** What the sender of a message hears once it is sent. */
    interface SendDispatchEvent {
        fun product()
        fun onMsg(msg: IMData)
        fun onError(code: String, reason: String?)
        fun onClosePlay(msg: IMData)
        fun onEnterShop(msg: IMData)
        fun onFocus(msg: IMData, focus: Boolean)
        fun onPlayerJoin(msg: IMData)
        fun onJoin(msg: IMData)
        fun onLeave(msg: IMData)
        fun onGift(gift: Gift)
        fun onLike(msg: IMData)
    }

    /** What the others in the room hear of a received message. */
    interface DispatchEvent {
        fun product()
        fun onCancel(msg: IMData)
        fun onMsg(msg: IMData)
        fun onJoin(msg: IMData)
        fun onJoinByPlayer(msg: IMData)
        fun onLeave(msg: IMData)
        fun onGift(gift: Gift)
        fun onLike(msg: IMData)
    }

    companion object {
        private const val KEY = "data"
        const val MSG = "msg"
        const val JOIN = "join"
        const val LEAVE = "leave"
        const val PLAYER_JOIN = "playerJoin"
        const val CLOSE = "cancel"
        const val PRODUCT = "product"
        const val SHOP = "shop"
        const val ZAN = "zan"
        const val GIFT = "gift"

        private fun build(type: String): IMData = IMData().also {
            it.type = type
            it.userId = SPUtils.loadString("userId", "")
            it.nickName = Config.SP.getChatImName()
            it.userIcon = SPUtils.loadString("headimgurl", "")
            it.version = System.currentTimeMillis().toString()
        }

        /** The anchor starts the show. */
        fun buildPlayerJoinMsg(): IMData = build(PLAYER_JOIN)

        /** The anchor ends the show. */
        fun buildCloseMsg(): IMData = build(CLOSE)

        /** The anchor recommends a product. */
        fun buildProductMsg(): IMData = build(PRODUCT)

        fun buildJoinMsg(): IMData = build(JOIN)

        fun buildLeaveMsg(): IMData = build(LEAVE)

        /** A viewer opens the shop panel. */
        fun buildEnterShop(): IMData = build(SHOP)

        fun buildZanMsg(): IMData = build(ZAN)

        fun buildMsg(text: String): IMData = build(MSG).also { it.msg = text }

        fun buildGiftMsg(gift: Gift): IMData = build(GIFT).also { it.gift = gift }

        /**
         * Reads a received custom message and hands it to the callback of its type; a message older than msgVersion,
         * or not one of these, is dropped. A viewer opening the shop shows in the list as a chat row does.
         */
        fun dispatchMessage(content: MessageContent, ev: DispatchEvent, msgVersion: Long) {
            val json = (content as? CustomContent)?.allStringValues?.get(KEY) ?: return
            val data = Gson().fromJson(json, IMData::class.java) ?: return
            if ((data.version.toLongOrNull() ?: 0L) < msgVersion) return
            when (data.type) {
                MSG, SHOP -> ev.onMsg(data)
                JOIN -> ev.onJoin(data)
                LEAVE -> ev.onLeave(data)
                PLAYER_JOIN -> ev.onJoinByPlayer(data)
                CLOSE -> ev.onCancel(data)
                PRODUCT -> ev.product()
                ZAN -> ev.onLike(data)
                GIFT -> data.gift?.let { ev.onGift(it) }
            }
        }
    }
}
