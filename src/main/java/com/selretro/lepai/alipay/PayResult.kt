package com.selretro.lepai.alipay

/**
 * The result map of an Alipay payment: resultStatus 9000 paid, 6001 cancelled.
 */
class PayResult(result: Map<String, String>) {
    private val resultStatus = result["resultStatus"] ?: ""

    fun getResultStatus(): String = resultStatus
}
