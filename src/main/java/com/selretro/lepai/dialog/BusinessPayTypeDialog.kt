package com.selretro.lepai.dialog

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.selretro.lepai.wxapi.WxPayHelper

/**
 * Deposit payment: shows the given text (e.g. 支付押金100元) over a choice of WeChat ("1") or
 * Alipay ("2"); a choice closes the dialog and goes to onPayType, WeChat only when it is installed.
 */
class BusinessPayTypeDialog(private val context: Context) {

    interface DialogEvent {
        fun onPayType(type: String)
    }

    fun showView(text: String, event: DialogEvent) {
        AlertDialog.Builder(context)
            .setTitle(text)
            .setItems(arrayOf("微信支付", "支付宝支付")) { _, which ->
                // WeChat only when it is installed and can pay (judgeCanGo says why not).
                if (which == 1 || WxPayHelper().judgeCanGo()) event.onPayType(if (which == 0) "1" else "2")
            }
            .show()
    }
}
