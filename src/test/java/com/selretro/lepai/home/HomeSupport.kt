package com.selretro.lepai.home

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A signed-in user at this point on the map opens the app's main screen, location allowed. */
fun mainScreen(): MainActivity {
    System.setProperty("lepai.location", "36.65,117.0")
    shadowOf(RuntimeEnvironment.getApplication())
        .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    signedIn()
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Starts the screen the last startActivity asked for. */
fun <T : Activity> Activity.follow(type: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    check(intent.component?.className == type.name) { "started ${intent.component?.className}, not ${type.name}" }
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** The intent of the screen the last startActivity asked for. */
fun Activity.started(): Intent = shadowOf(this).nextStartedActivity

/** The view of the main screen's tab fragment of this type. */
fun MainActivity.tab(type: Class<*>): View = supportFragmentManager.fragments.first { type.isInstance(it) }.requireView()

/** The texts of the shown TextViews under this view, in order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString())
    this is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** Lays the window out as a frame would (none runs here on its own). */
fun View.layOut(): View = apply {
    rootView.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.EXACTLY))
    rootView.layout(0, 0, 1080, 6000)
}

/** The list with this id under this view, laid out. */
fun View.list(id: Int): RecyclerView = layOut().findViewById(id)

/** The texts shown in a list's rows, one string per row. */
fun View.rows(id: Int): List<String> = list(id).let { list -> (0 until list.childCount).map { list.getChildAt(it).texts().joinToString(" ") } }

/** Taps a list's row, or the view with id child inside it. */
fun View.tapRow(id: Int, position: Int, child: Int = 0) {
    val row = list(id).findViewHolderForAdapterPosition(position)!!.itemView
    (if (child == 0) row else row.findViewById<View>(child)).performClick()
}

/** The screen's own views. */
fun Activity.content(): View = findViewById(android.R.id.content)
