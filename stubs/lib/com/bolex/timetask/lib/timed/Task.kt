// Replacement of bolex timetask (no registry serves it): a timed task, due from starTime until endTime (epoch ms).
package com.bolex.timetask.lib.timed

open class Task {
    var starTime: Long = 0
    var endTime: Long = 0
}
