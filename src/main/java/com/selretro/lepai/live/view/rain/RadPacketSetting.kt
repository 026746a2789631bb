/*
 * Mutable holder for the settings of a red packet rain, with every numeric field starting at zero;
 * the class is open, so it can be subclassed.
 */
package com.selretro.lepai.live.view.rain

open class RadPacketSetting {

    /**
     红包类型
     */
    var red_type: Int = 0

    /**
     红包个数
     */
    var red_count: Int = 0
    /**
     红包总价
     */
    var red_price: Double = 0.0
    /**
     红包雨时间
     */
    var red_time: Long = 0
    /**
     红包雨开关
     */
    var red_enable: Int = 0
    /**
     * 价格浮动比例
     */
    var red_scale: Double = 0.0
}
