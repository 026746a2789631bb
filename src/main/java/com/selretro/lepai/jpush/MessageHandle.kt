/*
 * Handles push work through one lazily created shared instance. It registers the device's
 * ANDROID_ID as the push alias and dispatches custom messages. Each custom message's JSON is
 * parsed into a VoiceEntity and routed by its type: to the TTS service, to an EventBus event, or
 * to local storage followed by an event.
 */
package com.selretro.lepai.jpush

import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.selretro.lepai.bean.EventBean
import com.selretro.lepai.bean.VoiceEntity
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.safe.EasyCore
import com.selretro.lepai.service.voice.TtsService
import org.greenrobot.eventbus.EventBus

class MessageHandle {

    companion object {
        /**
         * SYNCHRONIZED makes sure only one instance is created even if several threads touch it
         * first at the same time.
         */
        val instances by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MessageHandle()
        }
    }

    fun onResisted(){
        val tagAliasBean = TagAliasOperatorHelper.TagAliasBean()
        tagAliasBean.action = 2
        // The shared sequence is incremented before use, so this request gets a number different
        // from the previous one.
        TagAliasOperatorHelper.sequence++
        tagAliasBean.alias = Settings.Secure.getString(EasyCore.applicationContext.contentResolver, Settings.Secure.ANDROID_ID)
        tagAliasBean.aliasAction = true
        TagAliasOperatorHelper.instance.handleAction(TagAliasOperatorHelper.sequence, tagAliasBean)
    }

    /**
     * 处理自定义消息
     */
    fun processCustomMessage(message: String) {
        // Empty messages are dropped before parsing.
        if (TextUtils.isEmpty(message)) return
        try {
            val entity: VoiceEntity = Gson().fromJson(message,VoiceEntity::class.java)
            // Any type other than 1, 2 or 3 is silently ignored.
            when (entity.type) {
                // 共通播报语音通道
                1 -> EasyCore.applicationContext.startService(Intent(EasyCore.applicationContext, TtsService::class.java).putExtra(
                    "speak", entity.content))
                // Forwards the raw JSON string unchanged, so subscribers must parse it themselves.
                2 -> EventBus.getDefault().post(EventBean(90009, message))
                // 红包数量信息更新 先本地保存  再发送通知
                3 -> {
                    // Everything is written before the event is posted, so subscribers that read
                    // SPUtils see the new values.
                    SPUtils.putInt("red_count",entity.red_count)
                    // Scale and price are stored as strings made with toString, not as numbers.
                    SPUtils.putString("red_scale",entity.red_scale.toString())
                    SPUtils.putString("red_price",entity.red_price.toString())
                    SPUtils.putInt("red_type",entity.red_type)
                    SPUtils.putLong("red_time",entity.red_time)
                    SPUtils.putInt("red_enable",entity.red_enable)
                    EventBus.getDefault().post(EventBean(90014, ""))
                }
            }
        } catch (e: Exception) {
            // Both a JSON parse failure and any exception from the dispatch are logged and
            // swallowed.
            Log.e("processCustomMessage", "自定义消息解析：" + e.message)
        }
    }

}
