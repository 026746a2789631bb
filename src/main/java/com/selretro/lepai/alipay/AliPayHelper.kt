package com.selretro.lepai.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import com.selretro.lepai.manager.AppManager

class AliPayHelper {

    fun aliPay(orderInfo: String, activity: Activity, listener: PayListener) {
        // payV2 blocks until the payment flow returns, so it runs on a pool thread; the
        // listener is called back on the UI thread.
        val payRunnable = Runnable {
            val alipay = PayTask(activity)
            val result = alipay.payV2(orderInfo, true)
            val payResult = PayResult(result as Map<String, String>)
            val resultStatus = payResult.getResultStatus()
            // Only status "9000" is success and "6001" is cancel; every other status goes to
            // onError.
            Handler(Looper.getMainLooper()).post { when (resultStatus) {
                "9000" -> {
                    listener.onSuccess()
                }
                "6001" -> {
                    listener.onCancel()
                }
                else -> {
                    listener.onError()
                }
            } }
        }
        AppManager.instances.applyCachedThreadPool(payRunnable)
    }


    interface PayListener {
        fun onSuccess()
        fun onCancel()
        fun onError()
    }

}
