package com.selretro.lepai.jpush

import android.util.Log
import cn.jpush.android.api.JPushInterface
import cn.jpush.android.api.JPushMessage
import com.selretro.lepai.safe.EasyCore

/**
 * Sets the push alias; each request carries its own sequence number, and its result comes back to the receiver.
 */
class TagAliasOperatorHelper private constructor() {

    class TagAliasBean {
        var action: Int = 0
        var alias: String? = null
        var aliasAction: Boolean = false
    }

    fun handleAction(sequence: Int, bean: TagAliasBean) {
        if (bean.action == ACTION_SET) JPushInterface.setAlias(EasyCore.applicationContext, sequence, bean.alias)
    }

    fun onAliasOperatorResult(message: JPushMessage?) {
        Log.i("TagAliasOperatorHelper", "alias ${message?.alias}: ${message?.errorCode}")
    }

    companion object {
        const val ACTION_SET = 2
        var sequence = 1
        val instance = TagAliasOperatorHelper()
    }
}
