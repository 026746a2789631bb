package com.selretro.lepai.start

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selretro.lepai.activity.LogoActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.manager.SPUtils
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Runs the main looper with its clock moving (the splash's delay, countdowns, the rain), letting replies arrive. */
fun advance(ms: Long) {
    repeat((ms / 100).toInt()) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(10)
    }
}

/** The next screen the activity starts, waiting for it with the clock running. */
fun startedBy(activity: Activity): Intent {
    repeat(300) {
        shadowOf(activity).nextStartedActivity?.let { return it }
        advance(100)
    }
    throw AssertionError("${activity.javaClass.simpleName} started no screen")
}

private val screens = mutableListOf<ActivityController<out Activity>>()

/** Creates the started screen as Android would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup()
        .also { screens.add(it) }.get()

/** Ends the screens a test opened, newest first, so that none stays subscribed to the event buses. */
fun closeScreens() {
    screens.asReversed().forEach { it.pause().stop().destroy() }
    screens.clear()
}

/** The manifest's launcher activity, started as the home screen starts it. */
fun launcher(): LogoActivity {
    val app = RuntimeEnvironment.getApplication()
    return open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
}

/** A later run: the notice was accepted and location allowed. */
fun laterRun() {
    SPUtils.putBoolean("firstInit", false)
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
}

/** The main screen, as the launcher opens it on a later run of a signed-in user. */
fun mainScreen(): MainActivity {
    laterRun()
    return open(startedBy(launcher()))
}

/** The texts on screen (an empty field by its hint, in brackets), in layout order. */
fun shownTexts(view: View): List<String> = when {
    !view.isShown || !view.getGlobalVisibleRect(Rect()) -> emptyList()
    view is EditText -> listOf("[${view.text.ifEmpty { view.hint ?: "" }}]")
    view is TextView -> if (view.text.isNullOrBlank()) emptyList() else listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

fun View.tap(id: Int) = findViewById<View>(id).performClick()
