/*
 * A countdown text view. setTimes turns an end timestamp into remaining days, hours, minutes and
 * seconds fields. beginRun then starts a Runnable that reposts itself every second, decrements
 * those fields through ComputeTime and renders them as HTML with colored numbers according to
 * showType. Color and unit setters take effect on the next render, and setTimes must come before
 * beginRun. When every field reaches zero the run stops and the listener fires once.
 */
package com.selretro.lepai.view

import android.content.Context
import android.graphics.Paint
import android.majiaqi.lib.log.XLog
import android.text.Html
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class TimerTextView : AppCompatTextView, Runnable {


    private var mPaint: Paint? = null

    private var mday: Long = 0 // 天

    private var mhour: Long = 0 // 时

    private var mmin: Long = 0// 分

    private var msecond: Long = 0// 秒

    /**
     * Gates the loop: run recomputes and reposts only while this is true, otherwise it renders
     * zeros and stops.
     */
    private var isRun = false

    private var listener: TimeFinishListener? = null

    /**
     * Holds one of the companion constants; any other value falls through to the four-field
     * layout.
     */
    private var showType = ALL


    /**
     * Separators placed between the numbers; with the defaults, ALL at 1d 2h 3m 4s renders "1 : 2
     * : 3 : 4".
     */
    private var dayUnit = ":"

    private var hourUnit = ":"

    private var minUnit = ":"

    private var color = "#e60212"

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mPaint = Paint()

    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        mPaint = Paint()
    }
    /**
     * A 10-digit value is taken as seconds and a 13-digit value as milliseconds; any other length
     * becomes 0, which lands in the ended branch. For example, 90061000 ms remaining gives 1 day,
     * then 3661000 ms gives 1 hour, then 61000 ms gives 1 minute and 1 second.
     */
    fun setTimes(endTime : Long,showType : Int): TimerTextView {

        this.showType = showType

        var endTime = endTime
        when(endTime.toString().length){
            10 -> endTime *=  1000
            13 -> endTime = endTime
            else -> endTime = 0L
        }

        if (endTime > System.currentTimeMillis()){
            val end = endTime - System.currentTimeMillis()
            mday = end / (24 * 60 * 60 * 1000)
            mhour = (end - mday * (24 * 60 * 60 * 1000)) / (60 * 60 * 1000)
            mmin = (end - mday * (24 * 60 * 60 * 1000) - mhour * (60 * 60 * 1000)) / (60 * 1000)
            msecond = (end - mday * (24 * 60 * 60 * 1000) - mhour * (60 * 60 * 1000) - mmin * 60 * 1000) / 1000

            XLog.i("$mday" + "天" + "$mhour" + "小时" + "$mmin" + "分" + "$msecond")
        } else {
            // The counters are cleared and any running countdown is stopped.
            mday = 0
            mhour = 0
            mmin = 0
            msecond = 0
            isRun = false
            removeCallbacks(this)
            // If beginRun follows, the first tick sees all zeros, fires the listener and replaces
            // this text with zeros.
            text = "已结束"
        }
        return this
    }
    fun setColor(color: String): TimerTextView {
        this.color = color
        return this
    }
    fun setUnit(dayUnit: String, hourUnit: String, minUnit: String): TimerTextView {
        this.dayUnit = dayUnit
        this.hourUnit = hourUnit
        this.minUnit = minUnit

        return this
    }
    fun setTimeFinishListener(listener: TimeFinishListener?): TimerTextView {
        this.listener = listener
        return this
    }

    /**
     * Decrements by one second with borrowing: seconds wrap to 59 and take a minute, minutes wrap
     * to 59 and take an hour, hours wrap to 23 and take a day. The all-zero check runs before
     * decrementing, so the listener fires one tick after zeros first appear.
     */
    private fun ComputeTime() {
        if (mday == 0L && mhour == 0L && mmin == 0L && msecond == 0L) {
            stopRun()
            listener?.onTimeFinish()
        } else {
            msecond--
            if (msecond < 0) {
                mmin--
                msecond = 59
                if (mmin < 0) {
                    mmin = 59
                    mhour--
                    if (mhour < 0) {
                        mhour = 23
                        mday--
                    }
                }
            }
        }
    }

    /**
     * The isRun guard stops repeated calls from starting a second tick chain; the first tick runs
     * at once, so the display drops one second immediately.
     */
    fun beginRun() {
        if (!isRun) {
            isRun = true

            run()
        }
    }

    /**
     * Only clears the flag: the pending callback still fires once, sees false, removes callbacks
     * and renders zeros.
     */
    fun stopRun() {
        isRun = false

    }

    /**
     * Removing callbacks before posting leaves at most one pending tick.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (isRun) {
            removeCallbacks(this)
            postDelayed(this, 1000)
        }
    }

    /**
     * isRun stays set, so reattaching resumes the countdown. Time does not pass while detached,
     * because the fields change only per tick and are never recomputed from the end time.
     */
    override fun onDetachedFromWindow() {
        removeCallbacks(this)
        super.onDetachedFromWindow()
    }

    override fun run() {
        // 核心代码 实现了定时器功能
        if (isRun) {
            ComputeTime()
            var timeFormatToString: String? = null
            when (showType) {
                // ALL drops the day field when it is zero; for example, 0d 5h 3m 2s shows "5 : 3 :
                // 2".
                ALL -> if (mday > 0) {
                    timeFormatToString = "<font  color='$color'>" + mday + "</font> $dayUnit <font  color='$color'>" + mhour + "</font> $hourUnit <font  color='$color'>" + mmin + "</font> $minUnit <font  color='$color'>" + msecond + "</font>"
                } else {
                    val allHour = mhour
                    timeFormatToString = "<font  color='$color'>" + allHour + "</font> $hourUnit <font  color='$color'>" + mmin + "</font> $minUnit <font  color='$color'>" + msecond + "</font>"
                }
                HOUR_MIN_SECOND -> {
                    val allHour = mhour
                    timeFormatToString = "<font  color='$color'>" + allHour + "</font> $hourUnit <font  color='$color'>" + mmin + "</font> $minUnit <font  color='$color'>" + msecond + "</font>"
                }
                MIN_SECOND -> timeFormatToString = "<font  color='$color'>" + mmin + "</font> $minUnit <font  color='$color'>" + msecond + "</font>"
                else -> timeFormatToString = "<font  color='$color'>" + mday + "</font> $dayUnit <font  color='$color'>" + mhour + "</font> $hourUnit <font  color='$color'>" + mmin + "</font> $minUnit <font  color='$color'>" + msecond + "</font>"
            }
            text = Html.fromHtml(timeFormatToString)

            // The loop comes from this self-repost, so each tick is one second after the previous
            // tick's work, not aligned to the clock.
            postDelayed(this, 1000)
        } else {
            removeCallbacks(this)
            var timeFormatToString = ""
            when (showType) {
                // The day form appears here only if stopRun was called while days remained.
                ALL -> if (mday > 0) {
                    timeFormatToString = "<font  color='$color'>0</font> $dayUnit <font  color='$color'>0</font> $hourUnit <font  color='$color'>0</font> $minUnit <font  color='$color'>0</font>"
                } else {
                    timeFormatToString = "<font  color='$color'>0</font> $hourUnit <font  color='$color'>0</font> $minUnit <font  color='$color'>0</font>"
                }
                HOUR_MIN_SECOND -> timeFormatToString = "<font  color='$color'>0</font> $hourUnit <font  color='$color'>0</font> $minUnit <font  color='$color'>0</font>"
                MIN_SECOND -> timeFormatToString = "<font  color='$color'>0</font> $minUnit <font  color='$color'>0</font>"
                else -> timeFormatToString = "<font  color='$color'>0</font> $dayUnit <font  color='$color'>0</font> $hourUnit <font  color='$color'>0</font> $minUnit <font  color='$color'>0</font>"
            }
            text = Html.fromHtml(timeFormatToString)
        }
    }

    interface TimeFinishListener {
        fun onTimeFinish()
    }

    companion object {

        /**
         * Values for the showType argument of setTimes.
         */
        const val ALL = 0
        const val HOUR_MIN_SECOND = 1
        const val MIN_SECOND = 2
    }
}
