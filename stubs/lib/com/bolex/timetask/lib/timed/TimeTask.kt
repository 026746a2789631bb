// Replacement of bolex timetask (no registry serves it): runs the tasks' starts on a main-thread Handler.
package com.bolex.timetask.lib.timed

import android.content.Context
import android.os.Handler
import android.os.Looper

/** [context] and [action] are taken as callers pass them; a Handler needs neither. */
@Suppress("UNUSED_PARAMETER")
class TimeTask<T : Task>(context: Context, action: String) {
    private val handler = Handler(Looper.getMainLooper())
    private val timeHandlers = mutableListOf<TimeHandler<T>>()

    var tasks: MutableList<T> = mutableListOf()

    fun addHandler(timeHandler: TimeHandler<T>) {
        timeHandlers.add(timeHandler)
    }

    /** Reports every task by the current time and schedules the future ones; earlier schedules are dropped. */
    fun startLooperTask() {
        handler.removeCallbacksAndMessages(null)
        val now = System.currentTimeMillis()
        for (task in tasks) {
            when {
                task.endTime < now -> timeHandlers.forEach { it.overdueTask(task) }
                task.starTime <= now -> timeHandlers.forEach { it.exeTask(task) }
                else -> {
                    timeHandlers.forEach { it.futureTask(task) }
                    handler.postDelayed({ timeHandlers.forEach { it.exeTask(task) } }, task.starTime - now)
                }
            }
        }
    }

    /** Drops the scheduled tasks. */
    fun onColse() {
        handler.removeCallbacksAndMessages(null)
    }
}
