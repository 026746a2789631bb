package com.selretro.lepai.wxapi

/**
 * The pay_type codes of the recharge payments.
 */
object PayConfig {
    const val aliPay = "10"
    const val wxPay = "20"
}
