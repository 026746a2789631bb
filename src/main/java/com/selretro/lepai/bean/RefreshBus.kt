/*
 * An event posted through IBus whose tag is its status code, with an optional payload in any.
 */
package com.selretro.lepai.bean

import android.majiaqi.lib.common.event.IBus

class RefreshBus (var status:Int,var any: Any?  ): IBus.AbsEvent() {
    /**
     * The payload defaults to null.
     */
    constructor(status:Int): this(status,null)
    override fun getTag()=status
    companion object{
        const val groupVerificationSuccess =1 //认证成功
        const val locationResult  =2 //位置信息结果
    }

}
