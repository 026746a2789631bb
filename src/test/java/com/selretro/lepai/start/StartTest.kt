/*
 * Drives the app's first screens under Robolectric with the StartSupport helpers: each test sets
 * preferences, opens the launcher, follows each intent a screen starts through startedBy and open,
 * and checks the texts, toasts, dialogs and stored preferences that result. Screens are never
 * chained by the framework here; open creates each started activity by hand and records it so the
 * After step can destroy it. SMS codes are read from the backend object instead of arriving by
 * message.
 */
package com.selretro.lepai.start

import com.selretro.lepai.appWithBackend
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selretro.lepai.R
import com.selretro.lepai.activity.LoginActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.RegisteredActivity
import com.selretro.lepai.activity.RuleWebActivity
import com.selretro.lepai.idleUntil
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.signedIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 1-4: the launcher, the rule pages, signing in and registering. */
@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Its accounts give the code issued for a phone number, which the tests type in the place of a
     * received SMS.
     */
    private val backend = appWithBackend()

    /**
     * Runs after every test so screens opened in one test are gone before the next builds its own.
     */
    @After
    fun close() = closeScreens()

    /** A later run after signing out: the splash hands over to the login screen. */
    private fun loginScreen(): LoginActivity {
        laterRun()
        // An empty token is what sends the splash to the login screen rather than to MainActivity,
        // as the second test shows with a real token; it must be stored before launcher() runs.
        SPUtils.putString("TOKEN", "")
        return open(startedBy(launcher()))
    }

    /**
     * The window's root, so the tap and type helpers find ids anywhere on the screen.
     */
    private val LoginActivity.view: View get() = window.decorView

    @Test
    fun firstRunShowsTheNoticeAndAcceptingAsksForLocationThenOpensSignIn() {
        val logo = launcher()
        assertEquals("v3.0.3", logo.findViewById<TextView>(R.id.tvContent).text)
        val notice = ShadowDialog.getLatestDialog()
        assertTrue(notice.isShowing)

        notice.findViewById<View>(R.id.btnOk).performClick()
        // Robolectric records the permission request as a started activity; reading it here takes
        // it off the queue, so the later startedBy sees the next real screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(logo).nextStartedActivity.action)
        val request = shadowOf(logo).lastRequestedPermission
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in request.requestedPermissions)
        // Robolectric answers no request by itself: the grant is made first, then the result is
        // delivered by hand, with each zero in the array meaning PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        logo.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size))

        assertEquals(LoginActivity::class.java.name, startedBy(logo).component!!.className)
        assertFalse(notice.isShowing)
        // The default true makes this fail if accepting never wrote the key.
        assertFalse(SPUtils.loadBoolean("firstInit", true))
    }

    @Test
    fun refusingTheNoticeCloses_aValidTokenOpensMain_aDeepLinkForAnotherPhoneAsksToSignIn() {
        val refused = launcher()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnCancel).performClick()
        assertTrue(refused.isFinishing)

        signedIn()
        laterRun()
        // A stored token on a later run skips the login screen.
        assertEquals(MainActivity::class.java.name, startedBy(launcher()).component!!.className)

        val link = Intent(Intent.ACTION_VIEW, Uri.parse("lepai://start?page=2&phone=13600000001"))
        // The link is resolved through the package manager, so the test opens whichever activity
        // the manifest declares for it.
        val entry = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        val start = open<Activity>(link.setComponent(ComponentName(entry.packageName, entry.name)))
        assertTrue(start.isFinishing)
        // The link's activity finishes and starts an intermediate screen, which in turn starts the
        // login screen filled with the link's phone.
        val login = open<LoginActivity>(startedBy(open(startedBy(start))))
        assertEquals("13600000001", login.findViewById<EditText>(R.id.etPhone).text.toString())
    }

    @Test
    fun theNoticeOpensTheServiceAgreementAndThePrivacyPolicy() {
        val logo = launcher()
        val notice = ShadowDialog.getLatestDialog()
        notice.findViewById<View>(R.id.btnService).performClick()
        // Each startedBy takes the next intent off the queue, so the service page must be taken
        // before the privacy button is tapped.
        val service = open<RuleWebActivity>(startedBy(logo))
        notice.findViewById<View>(R.id.btnPrivacy).performClick()
        val privacy = open<RuleWebActivity>(startedBy(logo))

        assertEquals("用户服务协议", service.findViewById<TextView>(R.id.tvTitle).text)
        assertTrue(shadowOf(service.findViewById<android.webkit.WebView>(R.id.mWebView)).lastLoadedUrl.endsWith("type=1"))
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.tvTitle).text)
        // The rule pages open over the notice without closing it.
        assertTrue(notice.isShowing)
    }

    @Test
    fun signsInWithAnSmsCodeOnTheRememberedAccount() {
        val user = signedIn()
        val login = loginScreen()
        assertEquals(user.tel, login.findViewById<EditText>(R.id.etPhone).text.toString())

        login.view.tap(R.id.tvCode)
        // The code exists only once the backend handles the request, so the test waits on the
        // reply before reading it.
        idleUntil { backend.accounts.codeOf(user.tel) != null }
        // One second of clock lets the countdown start: the button is disabled and shows the
        // seconds left.
        advance(1000)
        val codeButton = login.findViewById<TextView>(R.id.tvCode)
        assertFalse(codeButton.isEnabled)
        assertTrue(codeButton.text.endsWith("s"))
        login.view.type(R.id.etCode, backend.accounts.codeOf(user.tel)!!)
        login.view.tap(R.id.tvLogin)

        assertEquals(MainActivity::class.java.name, startedBy(login).component!!.className)
        assertEquals(user.token, SPUtils.loadString("TOKEN", ""))
    }

    @Test
    fun passwordSignInRefusesAnEmptyOrWrongPasswordAndRemembersTheAccount() {
        val user = signedIn()
        val login = loginScreen()
        // Switches the form to password sign-in.
        login.view.tap(R.id.loginType)
        login.view.tap(R.id.tvLogin)
        // Checked right after the tap with no waiting, so the empty password is refused before any
        // request.
        assertEquals("请填写登录密码", ShadowToast.getTextOfLatestToast())
        login.view.type(R.id.etPassWord, "wrong")
        login.view.tap(R.id.tvLogin)
        // A wrong password is refused only by the server's reply, hence the wait.
        idleUntil { ShadowToast.getTextOfLatestToast() == "账号或密码错误" }

        login.view.type(R.id.etPassWord, user.password)
        login.view.tap(R.id.tvLogin)
        assertEquals(MainActivity::class.java.name, startedBy(login).component!!.className)
        assertEquals(user.token, SPUtils.loadString("TOKEN", ""))
        assertEquals(user.password, SPUtils.loadString("password", ""))
        assertTrue(SPUtils.loadBoolean("rememberPassword", false))
    }

    @Test
    fun registersAnAccountThenSignsInWithIt() {
        // An 11-digit number new on each run: nanoTime ending in 4567 gives 00004567 and so
        // 13500004567.
        val phone = "135" + (System.nanoTime() % 100000000).toString().padStart(8, '0')
        val login = loginScreen()
        login.view.tap(R.id.tvRegistered)
        val register = open<RegisteredActivity>(startedBy(login))
        val form = register.window.decorView
        form.type(R.id.etPhone, phone)
        form.tap(R.id.tvCode)
        idleUntil { backend.accounts.codeOf(phone) != null }
        form.type(R.id.etCode, backend.accounts.codeOf(phone)!!)
        form.type(R.id.etPwd, "pass01")
        form.type(R.id.etRePwd, "pass01")
        form.tap(R.id.tvRegistered)
        // The registration screen closes on success, leaving the same login screen underneath for
        // the sign-in that follows.
        idleUntil { register.isFinishing }
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast())

        login.view.type(R.id.etPhone, phone)
        login.view.tap(R.id.loginType)
        login.view.type(R.id.etPassWord, "pass01")
        login.view.tap(R.id.tvLogin)
        assertEquals(MainActivity::class.java.name, startedBy(login).component!!.className)
    }
}
