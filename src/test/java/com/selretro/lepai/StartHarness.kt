package com.selretro.lepai

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.EditText
import com.selretro.lepai.activity.LoginActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.start.advance
import com.selretro.lepai.start.launcher
import com.selretro.lepai.start.open
import com.selretro.lepai.start.shownTexts
import com.selretro.lepai.start.startedBy
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The start harness (no test: surefire's default names leave it out of `mvn test`). It starts the backend stand-in
 * with a seeded account, launches the manifest's launcher activity, accepts the first-run notice and allows location,
 * signs the account in on the login screen and opens each tab of the main screen, printing every screen it reaches,
 * the texts it shows, its dialogs and toasts, and the paths the backend was asked for.
 * Run: mvn -B -o test -Dtest=StartHarness
 */
@RunWith(RobolectricTestRunner::class)
class StartHarness {
    private val app = RuntimeEnvironment.getApplication()
    private val backend = appWithBackend()
    private var requestsSeen = 0
    private var lastDialog: Dialog? = null
    private var lastToast: Any? = null
    private val toasts = mutableListOf<String>()

    @Test
    fun run() {
        backend.accounts.add(PHONE, PASSWORD)
        println("\n=== start harness: backend stand-in at ${backend.url}, seeded account $PHONE / $PASSWORD")

        val logo = launcher()
        show(logo)
        println("--- taps 同意 and allows location on the system prompt")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        val request = shadowOf(logo).lastRequestedPermission
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))
        shadowOf(logo).nextStartedActivity // the system prompt

        val login = next(logo) as LoginActivity
        println("--- types $PHONE, switches to password sign-in, types the password, taps 登录")
        login.findViewById<EditText>(R.id.etPhone).setText(PHONE)
        login.findViewById<View>(R.id.loginType).performClick()
        login.findViewById<EditText>(R.id.etPassWord).setText(PASSWORD)
        login.findViewById<View>(R.id.tvLogin).performClick()

        val main = next(login) as MainActivity
        val tabs = main.findViewById<android.view.ViewGroup>(R.id.mainBottom)
        for (tab in 1 until tabs.childCount) {
            println("--- taps the tab ${shownTexts(tabs.getChildAt(tab)).joinToString()}")
            tabs.getChildAt(tab).performClick()
            watch(2000)
            show(main)
        }
        println("=== end of the start harness\n")
    }

    /** Lets the clock run, noting each toast as it shows. */
    private fun watch(ms: Long) {
        repeat((ms / 100).toInt()) {
            advance(100)
            val toast = ShadowToast.getLatestToast()
            if (toast != null && toast !== lastToast) {
                lastToast = toast
                toasts.add(ShadowToast.getTextOfLatestToast())
            }
        }
    }

    /** Waits for the screen to start the next one, opens it and shows it once it has settled. */
    private fun next(from: Activity): Activity {
        val screen = open<Activity>(startedBy(from))
        watch(2000)
        show(screen)
        return screen
    }

    private fun show(screen: Activity) {
        // A frame drawn, as the display would: scrolls (the main screen's pages) reach where they are heading.
        val decor = screen.window.decorView
        decor.draw(Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)))
        println("\n[screen] ${screen.javaClass.simpleName}")
        println("  shows: " + shownTexts(screen.window.decorView).joinToString(" | "))
        val dialog = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog !== lastDialog && dialog.isShowing) {
            lastDialog = dialog
            println("  dialog: " + shownTexts(dialog.window!!.decorView).joinToString(" | "))
        }
        if (toasts.isNotEmpty()) println("  toasts: " + toasts.joinToString(" | "))
        toasts.clear()
        val paths = backend.requests.drop(requestsSeen).map { it.path }
        requestsSeen += paths.size
        if (paths.isNotEmpty()) println("  backend asked for: " + paths.distinct().joinToString(", "))
    }

    companion object {
        const val PHONE = "13900000000"
        const val PASSWORD = "123456"
    }
}
