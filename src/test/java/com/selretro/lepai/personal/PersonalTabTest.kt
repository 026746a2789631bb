/*
 * Checks the main screen's personal tab for a signed-in user: the header values, the screen each
 * entry starts, and a full profile edit whose saved values come back on the tab and in the next
 * edit. Entries that start a screen at once are checked right after each tap by reading the next
 * started intent. The agent and merchant entries first ask the backend, so for those the test
 * waits. The profile edit goes through the date dialog, the album and crop intents and the save
 * request, and the request's fields are checked in backend.calls.
 */
package com.selretro.lepai.personal

import android.app.Activity
import android.content.Intent
import android.majiaqi.lib.tools.other.RegularUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.Base64
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import cn.jpush.im.android.api.JMessageClient
import com.selretro.lepai.R
import com.selretro.lepai.activity.AboutActivity
import com.selretro.lepai.activity.AfterServiceActivity
import com.selretro.lepai.activity.AgentApplyActivity
import com.selretro.lepai.activity.CartActivity
import com.selretro.lepai.activity.CollectActivity
import com.selretro.lepai.activity.ContactActivity
import com.selretro.lepai.activity.KeyCustomersActivity
import com.selretro.lepai.activity.LPMainOrderActivity
import com.selretro.lepai.activity.LPZMainOrderActivity
import com.selretro.lepai.activity.MyAssetsActivity
import com.selretro.lepai.activity.MyDataActivity
import com.selretro.lepai.activity.MyOrderActivity
import com.selretro.lepai.activity.SecretKeyActivity
import com.selretro.lepai.activity.SettingActivity
import com.selretro.lepai.activity.StartBusinessActivity
import com.selretro.lepai.activity.TeamActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.idleUntil
import com.selretro.lepai.live.LiveMainActivity
import com.selretro.lepai.pin.order.PinOrderMainActivity
import com.selretro.lepai.signedIn
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalTabTest {
    private val user = signedIn()
    private val backend = appWithBackend()

    @Test
    fun showsTheUserAndEachEntryOpensItsScreen() {
        val tab = personalTab()

        // The phone is shown in the form that RegularUtils.replaceMobile gives. The invite code is
        // the user id plus 100000, so user id 7 would show 100007.
        assertEquals(RegularUtils.replaceMobile(user.tel), tab.text(R.id.tvPhone))
        assertEquals("邀请码：${100000 + user.id}", tab.text(R.id.tvInviteCode))
        assertEquals("100.00", tab.text(R.id.tvGold))
        // Waits for the tab's order-count request carrying this user's token before any entry is
        // tapped.
        idleUntil { backend.calls("/api/order/orderCount").any { it.str("user_token") == user.token } }
        val entries = mapOf(
            R.id.ivNews to ContactActivity::class.java, R.id.ivSetting to SettingActivity::class.java,
            R.id.llMyData to MyDataActivity::class.java, R.id.tvOrderAll to MyOrderActivity::class.java,
            R.id.llDaiFuKuan to MyOrderActivity::class.java, R.id.llDaiFaHuo to MyOrderActivity::class.java,
            R.id.llDaiShouHuo to MyOrderActivity::class.java, R.id.llYiShouHuo to MyOrderActivity::class.java,
            R.id.llMyAssets to MyAssetsActivity::class.java, R.id.btnCart to CartActivity::class.java,
            R.id.btnCollect to CollectActivity::class.java, R.id.btnGroup to PinOrderMainActivity::class.java,
            R.id.btnLP to LPMainOrderActivity::class.java, R.id.btnLPZ to LPZMainOrderActivity::class.java,
            R.id.llAfterService to AfterServiceActivity::class.java, R.id.btnTeam to TeamActivity::class.java,
            R.id.btnKeyCustomer to KeyCustomersActivity::class.java, R.id.btnFen to StartBusinessActivity::class.java,
            R.id.btnShare to LiveMainActivity::class.java, R.id.btnKa to SecretKeyActivity::class.java,
            R.id.btnAbout to AboutActivity::class.java
        )
        // Each tap must start exactly the mapped screen. Reading nextStartedActivity also removes
        // that intent, so each entry's check sees only its own. Five different order entries all
        // map to MyOrderActivity.
        for ((id, screen) in entries) {
            tab.tap(id)
            assertEquals(screen.name, shadowOf(tab).nextStartedActivity.component!!.className)
        }
        // the agent entry asks the backend first: a user who has not applied gets the application form
        tab.tap(R.id.btnAgent)
        idleUntil { shadowOf(tab).peekNextStartedActivity() != null }
        // Here a user without an agency gets the application screen, unlike the agency screens in
        // the agent tests.
        assertEquals(AgentApplyActivity::class.java.name, shadowOf(tab).nextStartedActivity.component!!.className)
        // the merchant entry asks the merchant side which of its screens to open
        tab.tap(R.id.llMerchantCenter)
        // No screen is asserted for this entry; the test only checks that the whetherApply request
        // went out with this user's token.
        idleUntil { backend.calls("/api/user/whetherApply").any { it.str("user_token") == user.token } }
    }

    @Test
    fun editsTheProfileAndTheTabShowsItAgain() {
        val tab = personalTab()
        tab.tap(R.id.llMyData)
        val profile = tab.next(MyDataActivity::class.java)
        profile.findViewById<EditText>(R.id.etNickName).setText("乐拍达人")
        profile.findViewById<EditText>(R.id.etName).setText("张三")
        profile.tap(R.id.rbMan)
        profile.tap(R.id.tvBirthday)
        val picker = dialogWith("确定")
        // DatePicker months count from 0, so month 5 is June and the field must read 1992-06-18.
        picker.find(DatePicker::class.java).updateDate(1992, 5, 18)
        picker.tapText("确定")
        assertEquals("1992-06-18", profile.text(R.id.tvBirthday))

        // the avatar: a photo from the album, then the system's crop screen
        profile.tap(R.id.ivAvatar)
        dialogWith("相册选择").tapText("相册选择")
        val album = shadowOf(profile).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.action)
        // Any bytes will do for the album photo; the test only follows the file into the crop
        // request.
        val photo = File(profile.cacheDir, "photo.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        val crop = shadowOf(profile).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The test writes the cropped image itself at the output URI the crop intent names,
        // creating its folders first, then reports success with an empty intent.
        val cropped = File(crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.path!!)
        cropped.parentFile!!.mkdirs()
        cropped.writeBytes(byteArrayOf(4, 5, 6))
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, Intent())

        profile.tap(R.id.tvSubmit)
        idleUntil { profile.isFinishing }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast())
        val sent = backend.calls("/api/user/userDataSave").last()
        assertEquals("男", sent.str("sex"))
        // The avatar is sent Base64-encoded in headimgurl. Decoding it must give the bytes written
        // as the crop output, not the album photo's bytes.
        assertEquals(byteArrayOf(4, 5, 6).toList(), Base64.decode(sent.str("headimgurl"), Base64.DEFAULT).toList())
        // Saving also updates the JMessage account's nickname, and it must carry the value typed
        // in the name field, not the nickname field.
        assertEquals("张三", JMessageClient.getMyInfo().nickname)

        // the tab reloads the user and hands the saved profile to the next edit
        idleUntil { tab.text(R.id.tvPhone) == "乐拍达人" }
        // Once the tab has reloaded, a second edit screen must open prefilled with the saved name,
        // birthday and male choice.
        tab.tap(R.id.llMyData)
        val again = tab.next(MyDataActivity::class.java)
        assertEquals("张三", again.text(R.id.etName))
        assertEquals("1992-06-18", again.text(R.id.tvBirthday))
        assertTrue(again.findViewById<RadioButton>(R.id.rbMan).isChecked)
    }
}
