/*
 * Starts activities and routes their results to per-call lambdas. Each launch from an Activity
 * gets a random request code, stored with its callback under that activity. The activity must
 * forward its own onActivityResult to dispatch, which removes and runs the matching callback.
 * Entries are also dropped on activity destruction, by lifecycle callbacks registered on first
 * use, and by a sweep after each dispatch.
 */
package com.selretro.lepai.safe

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import java.util.Random

object EasyActivityResult {

    @JvmStatic
    fun startActivity(context: Context, intent: Intent, callback: ((Int, Intent?) -> Unit)?) {
        startActivity(context, intent, callback, null)
    }

    @JvmStatic
    fun startActivity(context: Context, intent: Intent, callback: ((Int, Intent?) -> Unit)?, options: Bundle?) {
        // 快速点击 两次跳转时间间隔 1000毫秒
        val cur = System.currentTimeMillis()
        val last = lastTime
        lastTime = cur
        // lastTime is updated before this check, so dropped calls also restart the window: calls
        // at 0, 800 and 1500 ms run only the first, since 800 and 1500 are each under 1000 ms
        // after the call before.
        if (cur - last < 1000) {
            return
        }
        if (context is Activity && callback != null) {
            // Codes fall in 0 to 65534; a code that repeats for the same activity replaces the
            // earlier callback in its map.
            val requestCode = codeGenerator.nextInt(0xFFFF)
            if (options != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                context.startActivityForResult(intent, requestCode, options)
            } else {
                context.startActivityForResult(intent, requestCode)
            }
            if (!lifecycleHooked) {
                context.application.registerActivityLifecycleCallbacks(releaser)
                lifecycleHooked = true
            }
            if (container.containsKey(context)) {
                val values: MutableMap<Int, (Int, Intent?) -> Unit>? = container[context]
                values?.put(requestCode, callback)
            } else {
                val values = mutableMapOf<Int, (Int, Intent?) -> Unit>()
                values[requestCode] = callback
                container[context] = values
            }
        } else {
            // A non-Activity context or a null callback falls back to a plain start, with no
            // result delivered.
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun dispatch(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (!container.containsKey(activity)) return
        // An unknown request code finds nothing and invokes nothing; remove makes each callback
        // run at most once.
        container[activity]?.remove(requestCode)?.invoke(resultCode, data)
        //release invalid item
        releaseInvalidItems()
    }

    private var lastTime: Long = 0

    private val container = mutableMapOf<Activity, MutableMap<Int, (Int, Intent?) -> Unit>>()
    private val codeGenerator: Random = Random()

    private var lifecycleHooked = false

    private val releaser = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityResumed(activity: Activity) {}
        override fun onActivityPaused(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {
            container.remove(activity)
        }
    }

    private fun releaseInvalidItems() {
        val iterator = container.keys.iterator()
        while (iterator.hasNext()) {
            val activity = iterator.next()
            // An activity is dropped when it is finishing, when it has no pending callbacks, or,
            // on API 17 and up, when it is already destroyed.
            if (activity.isFinishing || container[activity]?.isEmpty() == true ||
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed
            ) {
                iterator.remove()
            }
        }
    }

}
