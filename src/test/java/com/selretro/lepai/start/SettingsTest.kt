/*
 * Robolectric tests for the settings, about, card-key and web-viewer screens. Each one reaches its
 * screen from the main screen or a static starter, drives it with taps and typed text, and checks
 * toasts, dialogs, started intents, stored values and the backend's state. Where a result comes
 * only after waiting, toastAfter and idleUntil let the test wait for it rather than read a stale
 * value. The version tests share one setup that opens settings and waits for the update dialog.
 */
package com.selretro.lepai.start

import com.selretro.lepai.appWithBackend
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Card
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.AboutActivity
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.activity.EditPasswordActivity
import com.selretro.lepai.activity.LoginActivity
import com.selretro.lepai.activity.RuleWebActivity
import com.selretro.lepai.activity.SecretKeyActivity
import com.selretro.lepai.activity.SecretKeyLogActivity
import com.selretro.lepai.activity.SettingActivity
import com.selretro.lepai.idleUntil
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.signedIn
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 6-9: settings, about, card keys and the web page viewer. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The test application context. shadowOf(app) reads activities started from it and grants
     * permissions.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val backend = appWithBackend()

    @After
    fun close() = closeScreens()

    /** The screen the personal tab's entry opens. */
    private fun <T : Activity> fromPersonalTab(entry: Int): T {
        val main = mainScreen()
        main.window.decorView.tap(entry)
        return open(startedBy(main))
    }

    /**
     * This cast throws if the newest dialog is not an AlertDialog, so a wrong dialog fails the
     * test at once.
     */
    private fun latestAlert() = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * The count taken before the action means the returned text comes from a toast the action
     * caused, not an earlier toast with the same words.
     */
    private fun toastAfter(action: () -> Unit): String {
        val before = ShadowToast.shownToastCount()
        action()
        idleUntil { ShadowToast.shownToastCount() > before }
        return ShadowToast.getTextOfLatestToast()
    }

    /** Settings, signed in, with the dialog that tapping the version opens. */
    private fun settingsOfferingTheNewVersion(): SettingActivity {
        signedIn()
        // Storage permissions are granted up front so the download path is not stopped by a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val settings = fromPersonalTab<SettingActivity>(R.id.ivSetting)
        // The dialog count is taken before the tap, and the wait is for it to grow, because the
        // version dialog only appears after idling.
        val shown = ShadowDialog.getShownDialogs().size
        settings.window.decorView.tap(R.id.tvVersion)
        idleUntil { ShadowDialog.getShownDialogs().size > shown }
        return settings
    }

    @Test
    fun settingsDownloadsTheNewVersionAndSignsOut() {
        val settings = settingsOfferingTheNewVersion()
        assertEquals("发现新版本 3.0.4", shownTexts(latestAlert().window!!.decorView).first())
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val install = startedBy(settings)
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The install step is a view intent carrying the Android package MIME type.
        assertEquals("application/vnd.android.package-archive", install.type)

        settings.window.decorView.tap(R.id.tvOut)
        assertEquals("确定退出吗？", latestAlert().findViewById<TextView>(android.R.id.message)!!.text)
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertEquals(LoginActivity::class.java.name, startedBy(settings).component!!.className)
        // The default "x" makes a missing key fail, so passing means the token was saved as an
        // empty string.
        assertEquals("", SPUtils.loadString("TOKEN", "x"))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun aDownloadThatCannotBeSavedClosesItsProgressAndSaysSo() {
        val settings = settingsOfferingTheNewVersion()
        // A directory is created where the apk file would go, so the download cannot save its file
        // and must take the failure path.
        File(settings.getExternalFilesDir(null) ?: settings.filesDir, "lepai.apk").mkdirs()
        assertEquals("下载失败", toastAfter { latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick() })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // No install intent may be started when saving fails.
        assertNull(shadowOf(settings).nextStartedActivity)
    }

    @Test
    fun changingThePasswordRefusesEmptyFieldsAndAWrongOldOneThenSignsOut() {
        val user = signedIn()
        val settings = fromPersonalTab<SettingActivity>(R.id.ivSetting)
        settings.window.decorView.tap(R.id.tvEditPwd)
        val edit = open<EditPasswordActivity>(startedBy(settings))
        val form = edit.window.decorView
        // The empty old password is reported first. With the old and new passwords filled in, the
        // missing repeat is reported next.
        form.tap(R.id.tvSubmit)
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast())
        form.type(R.id.etOldPwd, "wrong")
        form.type(R.id.etPwd, "new-pass")
        form.tap(R.id.tvSubmit)
        assertEquals("请再次输入新密码", ShadowToast.getTextOfLatestToast())
        form.type(R.id.etRePwd, "new-pass")
        // A wrong old password is refused only after waiting, unlike the checks on empty fields
        // above.
        assertEquals("原密码错误", toastAfter { form.tap(R.id.tvSubmit) })

        form.type(R.id.etOldPwd, user.password)
        assertEquals("修改成功，请重新登录", toastAfter { form.tap(R.id.tvSubmit) })
        assertEquals(LoginActivity::class.java.name, startedBy(edit).component!!.className)
        assertEquals("", SPUtils.loadString("TOKEN", "x"))
        // The backend's user now holds the new password.
        assertEquals("new-pass", user.password)
    }

    @Test
    fun aboutShowsTheVersionAndOpensTheRulePages() {
        signedIn()
        val about = fromPersonalTab<AboutActivity>(R.id.btnAbout)
        assertEquals("版本号3.0.3", about.findViewById<TextView>(R.id.tvVersionName).text)
        about.window.decorView.tap(R.id.btnService)
        assertEquals("用户服务协议", open<RuleWebActivity>(startedBy(about)).findViewById<TextView>(R.id.tvTitle).text)
        about.window.decorView.tap(R.id.btnPrivacy)
        val privacy = open<RuleWebActivity>(startedBy(about))
        assertEquals("隐私政策", privacy.findViewById<TextView>(R.id.tvTitle).text)
        assertTrue(shadowOf(privacy.findViewById<WebView>(R.id.mWebView)).lastLoadedUrl.endsWith("type=2"))
    }

    @Test
    fun redeemsACardKeyOnceAndSeesItInTheIncomeLogAndTheGold() {
        val user = signedIn()
        // The card is keyed by the number "LP" plus the user id, with the secret "123456" and a
        // value of 50.
        backend.start.cards["LP${user.id}"] = Card("123456", 50)
        val main = mainScreen()
        main.window.decorView.tap(R.id.btnKa)
        val redeem = open<SecretKeyActivity>(startedBy(main))
        val form = redeem.window.decorView
        form.tap(R.id.btnUpload)
        assertEquals("请填写卡号", ShadowToast.getTextOfLatestToast())
        form.type(R.id.tvAccount, "LP${user.id}")
        form.type(R.id.tvPwd, "123456")
        assertEquals("兑换成功，获得50金豆", toastAfter { form.tap(R.id.btnUpload) })
        assertEquals("", redeem.findViewById<TextView>(R.id.tvAccount).text.toString())
        form.type(R.id.tvAccount, "LP${user.id}")
        form.type(R.id.tvPwd, "123456")
        assertEquals("该卡密已使用", toastAfter { form.tap(R.id.btnUpload) })
        assertEquals("LP${user.id}", redeem.findViewById<TextView>(R.id.tvAccount).text.toString())

        form.tap(R.id.tvRight)
        val log = open<SecretKeyLogActivity>(startedBy(redeem))
        val rows = log.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.childCount == 1 }
        assertTrue(shownTexts(rows.getChildAt(0)).containsAll(listOf("卡密兑换金豆", "+50")))
        // The second tab has no entries, so selecting it toasts and empties the list.
        assertEquals("暂无信息", toastAfter { log.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select() })
        assertEquals(0, rows.childCount)

        // the personal tab, with the clock running (the screen keeps moving), shows the gold
        main.setCurrentPage(3)
        // The clock moves 100 ms per poll, so the personal tab's gold shows once the page has
        // settled.
        idleUntil { advance(100); main.findViewById<TextView>(R.id.tvIntegral).text.toString() == "50.00" }
    }

    @Test
    fun theWebViewerLoadsItsPageAndFollowsItsLinkRules() {
        signedIn()
        // start launches from the application context, so the new screen is read from the app's
        // shadow.
        BaseWebActivity.start("团油", "http://oil.example/list")
        val web = open<BaseWebActivity>(shadowOf(app).nextStartedActivity)
        val page = web.findViewById<WebView>(R.id.mWebView)
        assertEquals("http://oil.example/list", shadowOf(page).lastLoadedUrl)
        val links = shadowOf(page).webViewClient

        // Each link returns true when the viewer handles it itself. A WeChat pay link with no
        // WeChat installed only toasts.
        assertTrue(links.shouldOverrideUrlLoading(page, "weixin://wap/pay?prepay=1"))
        assertEquals("请先安装微信应用", ShadowToast.getTextOfLatestToast())
        assertTrue(links.shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=1"))
        assertEquals("alipays", shadowOf(web).nextStartedActivity.data!!.scheme)
        assertTrue(links.shouldOverrideUrlLoading(page, "intent://scan/#Intent;scheme=zxing;end"))
        assertNull(shadowOf(web).nextStartedActivity)
        // Plain http links return false, so the WebView loads them itself.
        assertFalse(links.shouldOverrideUrlLoading(page, "http://oil.example/next"))
        assertTrue(links.shouldOverrideUrlLoading(page, "tel:10086"))
        assertEquals("tel", shadowOf(web).nextStartedActivity.data!!.scheme)
        // By the end of these links, the web screen is finishing.
        assertTrue(web.isFinishing)
    }
}
