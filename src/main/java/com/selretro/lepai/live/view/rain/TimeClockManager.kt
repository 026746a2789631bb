/*
 * Manages a single TimeTask created with the action string timeTask.action. init creates it and
 * attaches the handler, addTask replaces its task list with one task and starts looping, and
 * destroy closes it. Calls made before init do nothing, because every use goes through a null-safe
 * call.
 */
package com.selretro.lepai.live.view.rain

import android.app.Activity
import com.bolex.timetask.lib.timed.Task
import com.bolex.timetask.lib.timed.TimeHandler
import com.bolex.timetask.lib.timed.TimeTask
import java.lang.ref.WeakReference

class TimeClockManager {
    private var myTaskTimeTask: TimeTask<MyTask>? = null

    fun init(context: Activity, timeHandler: TimeHandler<MyTask>): TimeClockManager {
        val contextWeakRef = WeakReference(context)
        // Later init calls keep the first TimeTask and ignore their handler and activity.
        if (null == myTaskTimeTask) {
            contextWeakRef.get()?.run {
                myTaskTimeTask = TimeTask(this, "timeTask.action")
                myTaskTimeTask?.addHandler(timeHandler)
            }
        }
        return this
    }

    fun addTask(myTask: MyTask) {
        val mutableList: MutableList<MyTask> = mutableListOf<MyTask>()
        mutableList.add(myTask)
        // Each call replaces the whole list, so only the latest task is scheduled.
        myTaskTimeTask?.tasks = mutableList
        myTaskTimeTask?.startLooperTask()

    }

    fun destroy() {
        myTaskTimeTask?.onColse()
    }

    class MyTask : Task() {
        var name: String? = null
    }
}
