/*
 * Lays a dimmed layer over the activity's content view, drops packets at random spots with random
 * delays and amounts, and removes the layer on a timer or on endGiftRain. rainView is the shared
 * state: launching ends any earlier rain first, and ending clears the timer and tells the listener
 * once.
 */
package com.selretro.lepai.live.view.rain

import android.app.Activity
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.selretro.lepai.R
import com.selretro.lepai.manager.SPUtils
import java.util.Random

/**
 * The red-packet rain over an activity: red_count packets (the settings the push saved) fall for
 * RAIN_TIME; each one tapped is opened as a prize of about red_price / red_count, varied by up to
 * red_scale of that.
 */
class RedPacketViewHelper(private val activity: Activity) {

    /**
     * Launching calls startLaunch and then startRain; each tap calls openGift; endRain follows the
     * layer's removal.
     */
    interface GiftRainListener {
        fun startRain()
        fun openGift(boxPrizeBean: BoxPrizeBean)
        fun startLaunch()
        fun endRain()
    }

    private val handler = Handler(Looper.getMainLooper())
    private val random = Random()
    private var rainView: FrameLayout? = null
    private var listener: GiftRainListener? = null

    fun launchGiftRainRocket(listener: GiftRainListener) {
        // An earlier rain's endRain goes to the earlier listener, because the new one is set after
        // this call.
        endGiftRain()
        this.listener = listener
        listener.startLaunch()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val rain = FrameLayout(activity)
        rain.setBackgroundColor(Color.parseColor("#66000000"))
        rain.isClickable = true
        content.addView(rain, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        rainView = rain
        listener.startRain()

        val count = SPUtils.loadInt("red_count", 0)
        // With count 0 the quotient is not a number, but then the loop makes no packet.
        val average = (SPUtils.loadString("red_price", "0").toDoubleOrNull() ?: 0.0) / count
        val scale = SPUtils.loadString("red_scale", "0").toDoubleOrNull() ?: 0.0
        // Keeps the nextInt bound below at least 1 even before layout, when width is 0.
        val width = content.width.coerceAtLeast(PACKET_SIZE)
        for (i in 0 until count) {
            // Example: average 10, scale 0.2 and a factor of 0.5 give 10 + 10 × 0.2 × 0.5 = 11.0;
            // the factor lies in [-1, 1), so amounts run from 8 up to 12, rounded to cents.
            val amount = Math.round((average + average * scale * (random.nextDouble() * 2 - 1)) * 100) / 100.0
            val packet = packetView(amount)
            rain.addView(packet, FrameLayout.LayoutParams(PACKET_SIZE, PACKET_SIZE).apply {
                leftMargin = random.nextInt(width - PACKET_SIZE + 1)
            })
            packet.translationY = -PACKET_SIZE.toFloat()
            // The delay stays under 2500 ms and the fall lasts 2500 ms, so each packet lands
            // before the 5000 ms end.
            packet.animate().translationY(content.height.toFloat())
                .setStartDelay(random.nextInt(RAIN_TIME.toInt() / 2).toLong())
                .setDuration(RAIN_TIME / 2)
        }
        handler.postDelayed({ endGiftRain() }, RAIN_TIME)
    }

    /** Takes the rain off the screen; a rain that was running reports endRain. */
    fun endGiftRain() {
        handler.removeCallbacksAndMessages(null)
        // A second call finds nothing here and reports no endRain.
        val rain = rainView ?: return
        rainView = null
        (rain.parent as ViewGroup?)?.removeView(rain)
        listener?.endRain()
    }

    private fun packetView(amount: Double): TextView {
        val packet = TextView(activity)
        packet.text = "红包"
        packet.gravity = Gravity.CENTER
        packet.setTextColor(Color.WHITE)
        packet.setBackgroundColor(ContextCompat.getColor(activity, R.color.color_red1))
        packet.setOnClickListener {
            (it.parent as ViewGroup).removeView(it)
            listener?.openGift(BoxPrizeBean(amount, "红包"))
        }
        return packet
    }

    companion object {
        private const val RAIN_TIME = 5000L
        private const val PACKET_SIZE = 150
    }
}
