/*
 * Notifies a user that group verification succeeded by sending a JMessage transparent single
 * command. The command carries a JSON map of orderId and type to the IM account looked up for that
 * user id.
 */
package com.selretro.lepai.jpush

import android.majiaqi.lib.log.XLog
import android.majiaqi.lib.tools.other.GsonUtils
import android.util.ArrayMap
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.api.BasicCallback
import com.selretro.lepai.base.Config

object JEvent {
    const val groupVerificationSuccess = "groupVerificationSuccess"

    fun pushGroupSuccess(userId:String,orderId:String){
        val maps= ArrayMap<String,Any>()
        maps["orderId"]=orderId
        maps["type"]= groupVerificationSuccess
        send(userId, GsonUtils.toJson(maps))
    }
    private fun send(toId:String,msg:String){
        // The result code is only logged; a failed send is neither retried nor reported to the
        // caller.
        JMessageClient.sendSingleTransCommand(Config.SP.getImAccount(toId),"",msg,object : BasicCallback(){
            override fun gotResult(code: Int, desc: String?) {
                XLog.e("透传  $code")
            }
        })
    }
}
