/*
 * Receives JPush callbacks and passes them on to MessageHandle and TagAliasOperatorHelper. On
 * every successful connection it re-registers the alias, provided a registration ID already
 * exists. For custom messages it hands the extra field to processCustomMessage. Alias results go
 * to the helper before the base class handles them.
 */
package com.selretro.lepai.jpush

import android.content.Context
import android.text.TextUtils
import android.util.Log
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.selretro.lepai.safe.EasyCore

class PushTagAndAliasReceiver : JPushMessageReceiver() {
    private val tag = "JPushMessageReceiver"
    override fun onConnected(context: Context?, b: Boolean) {
        super.onConnected(context, b)
        Log.e(tag, "onConnected")
        // The alias is set only when the connection succeeds and the registration ID is non-empty,
        // so it repeats on each reconnect.
        if (b) {
            val id: String = JPushInterface.getRegistrationID(EasyCore.applicationContext) ?: ""
            if (!TextUtils.isEmpty(id)) MessageHandle.instances.onResisted()
        }
    }

    override fun onRegister(context: Context?, s: String?) {
        super.onRegister(context, s)
        Log.e(tag, "onRegister${s!!}")
    }

    override fun onNotifyMessageOpened(context: Context?, notificationMessage: NotificationMessage?) {
        super.onNotifyMessageOpened(context, notificationMessage)
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        if (customMessage == null) return
        Log.e(tag, "[onMessage] $customMessage")

        // Only the extra field is processed; the message content itself is ignored.
        val message=customMessage.extra
        MessageHandle.instances.processCustomMessage(message)
    }

    override fun onAliasOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        Log.e(tag, "[onAliasOperatorResult] " + jPushMessage?.getAlias())
        // The helper sees the result before super is called.
        TagAliasOperatorHelper.instance.onAliasOperatorResult(jPushMessage)
        super.onAliasOperatorResult(context, jPushMessage)
    }
}
