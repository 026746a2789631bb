package com.selretro.lepai.view

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The "get code" button's countdown: disabled and counting down the seconds, then open again.
 */
class TimeCount(millisInFuture: Long, countDownInterval: Long, private val button: TextView) :
    CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        button.isEnabled = false
        button.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        button.isEnabled = true
        button.text = "重新获取"
    }
}
