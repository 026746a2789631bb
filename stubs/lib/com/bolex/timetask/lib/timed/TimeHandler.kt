// Replacement of bolex timetask (no registry serves it): what TimeTask reports for each task.
package com.bolex.timetask.lib.timed

interface TimeHandler<T> {
    /** The task is due now (its starTime has come and its endTime has not passed). */
    fun exeTask(mTask: T)

    /** The task's endTime had already passed when the tasks were started. */
    fun overdueTask(mTask: T)

    /** The task starts later; exeTask follows when its starTime comes. */
    fun futureTask(mTask: T)
}
