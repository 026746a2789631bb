/*
 * Holds the Application after init and tracks activities through lifecycle callbacks registered on
 * it. Created activities are added to a list and removed when destroyed. The most recently
 * created, started or resumed activity is kept behind a weak reference. applicationContext throws
 * until init has received a non-null Application.
 */
package com.selretro.lepai.safe

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.app.Application.ActivityLifecycleCallbacks
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object EasyCore {

    @JvmStatic
    fun init(app: Application?) {
        // Repeated init calls are ignored once an Application is stored. A null app registers
        // nothing and leaves context null, so a later call can still initialize.
        if (context !== null) {//如果已经初始化，直接返回
            return
        }
        app?.registerActivityLifecycleCallbacks(mCallbacks)
        context = app
    }

    private var context: Application? = null

    private var sTopActivityWeakRef: WeakReference<Activity?>? = null
    private var sActivityList: MutableList<Activity?>? = LinkedList()

    val applicationContext: Application
        get() {
            if (context == null) {
                throw java.lang.RuntimeException("请先调用EasyCore.init() 在 application中")
            }
            return context!!
        }
    /**
     * JvmName gives this function a JVM name distinct from the property's getter
     * getApplicationContext, which would otherwise clash with it.
     */
    @JvmName("applicationContextFn") fun getApplicationContext() = applicationContext

    private val mCallbacks: ActivityLifecycleCallbacks = object : ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
            if (activity != null) {
                sActivityList!!.add(activity)
                setTopActivityWeakRef(activity)
            }
        }

        override fun onActivityStarted(activity: Activity?) {
            if (activity != null) {
                setTopActivityWeakRef(activity)
            }
        }

        override fun onActivityResumed(activity: Activity?) {
            if (activity != null) {
                setTopActivityWeakRef(activity)
            }
        }

        override fun onActivityPaused(activity: Activity?) {
        }

        override fun onActivityStopped(activity: Activity?) {
        }

        override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        }

        override fun onActivityDestroyed(activity: Activity?) {
            sActivityList!!.remove(activity)
        }
    }

    private fun setTopActivityWeakRef(activity: Activity) {
        // The weak reference is replaced only when it is null or points elsewhere; a collected
        // target makes get return null, so that case is replaced too.
        if (sTopActivityWeakRef == null || activity != sTopActivityWeakRef!!.get()) {
            sTopActivityWeakRef = WeakReference(activity)
        }
    }
}
