/*
 * Robolectric tests for the main screen and the push messages it reacts to. Each test signs a user
 * in, opens the main screen through shared helpers, and checks what that causes: stored values,
 * the backend's recorded state and calls, toasts, dialogs and the screens started. Pushes go
 * straight into the push receiver, so a test controls exactly when each message arrives. Screen
 * animations that need frames are moved by advancing the clock on purpose. closeScreens runs after
 * every test.
 */
package com.selretro.lepai.start

import com.selretro.lepai.appWithBackend
import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import cn.jpush.android.api.CustomMessage
import cn.jpush.im.android.api.JMessageClient
import cn.jpush.im.android.api.event.LoginStateChangeEvent
import com.flyco.tablayout.CommonTabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.LoginActivity
import com.selretro.lepai.base.Config
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.PaySuccessActivity
import com.selretro.lepai.idleUntil
import com.selretro.lepai.jpush.PushTagAndAliasReceiver
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.safe.EasyCore
import com.selretro.lepai.service.voice.TtsService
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Jobs 5 and 10: the main shell and the push messages. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own backend and
     * the state it records.
     */
    private val backend = appWithBackend()

    @After
    fun close() = closeScreens()

    /**
     * Only extra is set on the message, so the JSON passed in is all the receiver has to act on.
     */
    private fun push(extra: String) = PushTagAndAliasReceiver().onMessage(RuntimeEnvironment.getApplication(), CustomMessage().also { it.extra = extra })

    @Test
    fun mainShellSwitchesTabsAndLoadsTheUserTheSettingsTheLocationTheDeviceAndTheVersion() {
        val user = signedIn()
        // The property exists only while the screen is created: the finally clears it even if
        // opening fails, so it cannot leak into other tests.
        System.setProperty("lepai.location", "30.5,114.25")
        val main = try { mainScreen() } finally { System.clearProperty("lepai.location") }
        idleUntil { Config.currentPoint.latitude == 30.5 }
        // The messaging user name is the user id padded with zeros to nine digits; for example, id
        // 42 gives "000000042".
        idleUntil { JMessageClient.getMyInfo()?.userName == String.format("%09d", user.id) }
        assertEquals(user.tel, SPUtils.loadString("userTel", ""))
        idleUntil { SPUtils.loadString("phone", "") == "400-800-0000" && backend.start.deviceTokens[user.id] != null }
        assertEquals("local-registration-id", backend.start.deviceTokens[user.id])
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .any { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text == "修复已知问题" })

        val tabs = main.findViewById<CommonTabLayout>(R.id.mainBottom)
        val pages = main.findViewById<ViewPager>(R.id.viewPagerMain)
        // Each click in this descending order picks a different page from the one just selected,
        // so every assertion shows a real switch rather than a page that stayed put.
        for (tab in listOf(3, 2, 1, 0)) {
            tabs.getChildAt(tab).performClick()
            assertEquals(tab, pages.currentItem)
        }
    }

    /** The packets of a rain falling over the screen, waiting (clock running) for them to appear. */
    private fun packets(screen: Activity): List<View> {
        ShadowChoreographer.setPaused(true) // the packets' fall runs no frames, so the clock moves only as asked
        val packets = ArrayList<View>()
        // This gives up to 61 scans with 100 ms of clock between them, about six seconds in all.
        // It stops at the first scan that finds packets, so the list holds one scan's views, or
        // none if the rain never shows.
        for (tenth in 0..60) {
            screen.window.decorView.findViewsWithText(packets, "红包", View.FIND_VIEWS_WITH_TEXT)
            if (packets.isNotEmpty()) break
            advance(100)
        }
        return packets
    }

    @Test
    fun pushedMessagesSpeakOpenThePaySuccessScreenAndScheduleTheRain() {
        signedIn()
        val main = mainScreen()
        push("""{"type":1,"content":"到账100元"}""")
        val speak = shadowOf(EasyCore.applicationContext).nextStartedService
        assertEquals(TtsService::class.java.name, speak.component!!.className)
        assertEquals("到账100元", speak.getStringExtra("speak"))

        push("""{"type":2,"title":"示例小店","content":"100.00","shop_title_img":"shop/1.png"}""")
        // The type-2 push is expected to have started the pay-success screen from the main screen.
        val paid = open<PaySuccessActivity>(startedBy(main))
        assertEquals("示例小店", paid.findViewById<TextView>(R.id.tvName).text)
        assertEquals("￥100.00", paid.findViewById<TextView>(R.id.tvPrice).text)
        assertEquals("http://media.example/shop/1.png", paid.intent.getStringExtra("url"))

        // red_time is in seconds. Two seconds ahead falls well inside the roughly six-second wait
        // in packets().
        val at = System.currentTimeMillis() / 1000 + 2
        push("""{"type":3,"red_count":4,"red_price":4.0,"red_scale":0,"red_type":1,"red_enable":1,"red_time":$at}""")
        assertEquals(at, SPUtils.loadLong("red_time", 0))
        assertTrue(packets(paid).isNotEmpty())
    }

    @Test
    fun theRainFallsAtItsTimeAndTheOpenedPacketsArePaidToTheBalanceAndToasted() {
        signedIn()
        // as a type-3 push left them
        SPUtils.putLong("red_time", System.currentTimeMillis() / 1000 + 5) // more than a slow start-up takes
        SPUtils.putInt("red_count", 4)
        SPUtils.putString("red_price", "4.0")
        SPUtils.putString("red_scale", "0.0")
        val main = mainScreen()
        val packets = packets(main)
        assertEquals(4, packets.size)
        packets[0].performClick()
        packets[1].performClick()
        advance(5000)

        idleUntil { ShadowToast.getTextOfLatestToast() == "本次共获得红包：2.0" }
        assertEquals(2, (backend.calls("/api/Packet/setPacket").last().params["redPackets"] as List<*>).size)
        // the personal tab, with the clock running (the screen keeps moving), shows the balance
        main.setCurrentPage(3)
        // Each poll moves the clock 100 ms, so the page's ongoing animation can settle before the
        // balance is read.
        idleUntil { advance(100); main.findViewById<TextView>(R.id.tvGold).text.toString() == "102.00" }
    }

    @Test
    fun kickOutAndAUserInfoWithoutDataReturnToSignIn_backTwiceExits() {
        signedIn()
        val kicked = mainScreen()
        // A logout event posted through the messaging client must send the kicked screen to
        // sign-in with a toast and finish it.
        JMessageClient.postEvent(LoginStateChangeEvent(LoginStateChangeEvent.Reason.user_logout))
        assertEquals(LoginActivity::class.java.name, startedBy(kicked).component!!.className)
        assertEquals("该账号在其他设备登录，请重新登录", ShadowToast.getTextOfLatestToast())
        assertTrue(kicked.isFinishing)

        // Marking the signed-in user closed sets up the second case in the test name: a main
        // screen opened for this user goes straight back to sign-in.
        signedIn().closed = true
        val lost = open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        assertEquals(LoginActivity::class.java.name, startedBy(lost).component!!.className)

        signedIn()
        val main = open<MainActivity>(Intent(RuntimeEnvironment.getApplication(), MainActivity::class.java))
        // The same back event is sent twice with no clock advance in between. The first press only
        // toasts, and the second, inside that window, finishes the screen.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(main.isFinishing)
    }
}
