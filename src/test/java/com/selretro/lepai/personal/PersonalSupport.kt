package com.selretro.lepai.personal

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selretro.lepai.R
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.fragment.PersonalFragment
import com.selretro.lepai.idleUntil
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The main screen on its personal tab, once the tab shows the signed-in user. */
fun personalTab(): MainActivity {
    val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    main.setCurrentPage(3)
    idleUntil { main.text(R.id.tvInviteCode).any { it.isDigit() } }
    // the app's start asks for the location permission: not a screen of this tab
    shadowOf(main).clearNextStartedActivities()
    return main
}

/** The view with this id; on the main screen, the one on the personal tab (the home tab reuses some ids). */
fun Activity.view(id: Int): View {
    val tab = (this as? MainActivity)?.supportFragmentManager?.fragments?.firstOrNull { it is PersonalFragment }
    return (tab?.requireView() ?: window.decorView).findViewById(id)
}

fun Activity.text(id: Int): String = (view(id) as TextView).text.toString()

/** Taps the view with this id and runs what the tap posted. */
fun Activity.tap(id: Int) {
    view(id).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The screen this one started last (asserting its class), started the way the app started it. */
fun <T : Activity> Activity.next(cls: Class<T>): T {
    val intent = shadowOf(this).nextStartedActivity
    assertEquals(cls.name, intent.component!!.className)
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** Lays the view out on a phone-sized screen, so lists bind their rows. */
private fun layOut(root: View) {
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 4000)
}

/** Every text shown in this view and its visible children (an empty field shows its hint). */
fun textsOf(root: View): List<String> {
    layOut(root.rootView)
    return shown(root)
}

private fun shown(view: View): List<String> = when {
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOf(if (view.text.isEmpty()) "${view.hint ?: ""}" else view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
    else -> emptyList()
}

fun Activity.texts(): List<String> = textsOf(window.decorView)

/** Row index of the list with this id, laid out. */
fun Activity.row(id: Int, index: Int): View {
    layOut(window.decorView)
    return findViewById<RecyclerView>(id).getChildAt(index)
}

/** The dialog shown last, once it is showing with this text in it. */
fun dialogWith(text: String): Dialog {
    idleUntil {
        val dialog = ShadowDialog.getLatestDialog()
        dialog?.isShowing == true && textsOf(dialog.window!!.decorView).contains(text)
    }
    return ShadowDialog.getLatestDialog()
}

/** The first view of this class in the dialog. */
fun <T : View> Dialog.find(cls: Class<T>): T = cls.cast(findIn(window!!.decorView) { cls.isInstance(it) })

/** Taps the view of the dialog that shows this text. */
fun Dialog.tapText(text: String) {
    findIn(window!!.decorView) { it is TextView && it.text.toString() == text }!!.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

private fun findIn(view: View, match: (View) -> Boolean): View? {
    if (match(view)) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findIn(view.getChildAt(i), match)?.let { return it }
    return null
}
