/*
 * Checks small helpers the screens rely on, each called directly: money arithmetic, the two-press
 * back exit, the submit throttle, the empty-field check with its toast, and typed preferences.
 * Robolectric supplies the activity, toasts and preference storage they need.
 */
package com.selretro.lepai.tools

import android.app.Activity
import android.view.KeyEvent
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.utils.DoubleExitUtil
import com.selretro.lepai.utils.TimeUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ToolsTest {

    @Test
    fun moneyArithmeticIsDecimal() {
        // The delta 0.0 demands exact results; plain doubles give 0.30000000000000004 here and
        // 0.09999999999999998 for 1.0 minus 0.9.
        assertEquals(0.3, Arith.add(0.1, 0.2), 0.0)
        assertEquals(29.7, Arith.mul(3, 9.9), 0.0)
        assertEquals(0.1, Arith.sub(1.0, 0.9), 0.0)
    }

    @Test
    fun backExitsOnlyOnTheSecondPressAndAsksAfterTheFirst() {
        val exit = DoubleExitUtil(Robolectric.buildActivity(Activity::class.java).setup().get())
        assertFalse(exit.onKeyDown(KeyEvent.KEYCODE_BACK))
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertTrue(exit.onKeyDown(KeyEvent.KEYCODE_BACK))
    }

    @Test
    fun aSecondSubmitWithinASecondIsHeldBack() {
        // The wait puts a full second between this call and any earlier one, so the first call
        // counts as fresh and the immediate second is held back.
        Thread.sleep(1000)
        assertTrue(TimeUtil.isDoubleClick())
        assertFalse(TimeUtil.isDoubleClick())
    }

    @Test
    fun emptyRequiredTextIsToldAndRefused() {
        // Both the extension form and the two-argument form are checked.
        assertTrue("".isNull("请填写卡号"))
        assertEquals("请填写卡号", ShadowToast.getTextOfLatestToast())
        assertFalse(isNull("8", "请填写卡号"))
    }

    @Test
    fun preferencesKeepEachValueWithItsType() {
        SPUtils.putString("account", "13800000000")
        SPUtils.putBoolean("firstInit", false)
        SPUtils.putInt("red_count", 3)
        // This value exceeds the Int range, so it needs the Long methods.
        SPUtils.putLong("red_time", 1700000000000)
        assertEquals("13800000000", SPUtils.loadString("account", ""))
        assertFalse(SPUtils.loadBoolean("firstInit", true))
        assertEquals(3, SPUtils.loadInt("red_count", 0))
        assertEquals(1700000000000, SPUtils.loadLong("red_time", 0))
        assertEquals("none", SPUtils.loadString("missing", "none"))
    }
}
