/*
 * Checks the team pages, some opened from the personal tab and some built directly. They are: the
 * two bonus funds with their log and member list, the fan list and one level of sub-fans, the
 * invite share page with its code and share targets, the gold rule text, and the key-customer
 * ranking with its earnings log. Each test waits for texts that the backend answer fills in, then
 * checks what is shown. Where paging or ids matter, it also checks the parameters of the last
 * backend call.
 */
package com.selretro.lepai.personal

import android.Manifest
import android.view.View
import com.selretro.lepai.R
import com.selretro.lepai.activity.FenHomeMemberActivity
import com.selretro.lepai.activity.KeyCustomerLogActivity
import com.selretro.lepai.activity.KeyCustomersActivity
import com.selretro.lepai.activity.MyGoldActivity
import com.selretro.lepai.activity.ShareActivity
import com.selretro.lepai.activity.ShareRuleActivity
import com.selretro.lepai.activity.StartBusinessActivity
import com.selretro.lepai.activity.TeamActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.idleUntil
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.signedIn
import com.umeng.socialize.ShareAction
import com.umeng.socialize.bean.SHARE_MEDIA
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TeamTest {
    private val user = signedIn()
    private val backend = appWithBackend()
    private val tab = personalTab()

    @Test
    fun showsBothFundsTheirLogAndTheMembersOfOne() {
        tab.tap(R.id.btnFen)
        val funds = tab.next(StartBusinessActivity::class.java)
        // Both fund totals and a log entry must be on screen before the member page is opened.
        idleUntil { funds.texts().containsAll(listOf("1200.00", "800.00", "创业基金分红", "+12.00")) }
        // view1 opens the members of the first fund, and its request must ask for type 1, page 1,
        // with a limit of 10.
        funds.tap(R.id.view1)
        val members = funds.next(FenHomeMemberActivity::class.java)
        idleUntil { members.texts().containsAll(listOf("创业基金", "小王", "3200.00")) }
        val sent = backend.calls("/api/Bonus/getFenhongUser").last()
        assertEquals(listOf("1", "1", "10"), listOf(sent.str("type"), sent.str("page"), sent.str("limit")))
    }

    @Test
    fun showsTheFansWithTheirCountsAndTheFansOfAFan() {
        tab.tap(R.id.btnTeam)
        val team = tab.next(TeamActivity::class.java)
        idleUntil { team.texts().containsAll(listOf("我的粉丝", "3", "2", "1", "小王", "Tel：13800000001", "1人", "未设置")) }
        // Row 0 opens another TeamActivity for that fan. The new screen requests the juniors of
        // user 2001 under a title naming the fan, and hides the count header.
        team.row(R.id.dataView, 0).performClick()
        val fans = team.next(TeamActivity::class.java)
        idleUntil { backend.calls("/api/user/getMyJunior").last().str("userId") == "2001" }
        assertEquals("小王的粉丝", fans.text(R.id.tvTitle))
        assertEquals(View.GONE, fans.findViewById<View>(R.id.countView).visibility)
        // one level down a fan opens nothing more
        idleUntil { fans.texts().contains("小王") }
        fans.row(R.id.dataView, 0).performClick()
        // A null next activity means the tap on a sub-fan started nothing.
        assertNull(shadowOf(fans).nextStartedActivity)
    }

    @Test
    fun sharesTheInviteLinkAndShowsTheGoldRules() {
        // nothing in the app starts the share page (README)
        val share = Robolectric.buildActivity(ShareActivity::class.java).setup().get()
        // The share page splits the invite code, 100000 plus the user id, into single digits. For
        // a six-digit code, tvNum1 holds the first digit and tvNum6 the last, which substring(5)
        // gives.
        val code = (100000 + user.id).toString()
        idleUntil { share.text(R.id.tvNum6) == code.substring(5) }
        assertEquals(code.substring(0, 1), share.text(R.id.tvNum1))
        // The test grants these permissions, then waits until the share button has a click
        // listener before tapping it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
        idleUntil { share.findViewById<View>(R.id.btnShare).hasOnClickListeners() }
        share.tap(R.id.btnShare)
        // ShareAction.last holds the latest share built. Its link must end with the invite code,
        // and its targets must be the WeChat chat and moments choices, in that order.
        assertEquals("http://shop.example/share?invite_code=$code", ShareAction.last.media.url)
        assertEquals(listOf(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE), ShareAction.last.displayList)

        // the rule text is the one the system settings left (getSystem)
        SPUtils.putString("make_bei", "1鑫币抵1元")
        // nothing in the app starts the gold page (README)
        val gold = Robolectric.buildActivity(MyGoldActivity::class.java).setup().get()
        // The rule page reads make_bei from SPUtils, so the value stored above must appear as
        // written, with biView visible.
        gold.tap(R.id.tvShareRule)
        val rules = gold.next(ShareRuleActivity::class.java)
        assertEquals("1鑫币抵1元", rules.text(R.id.make_bei))
        assertEquals(View.VISIBLE, rules.findViewById<View>(R.id.biView).visibility)
    }

    @Test
    fun showsTheKeyCustomerBonusRanksRankingAndEarnings() {
        tab.tap(R.id.btnKeyCustomer)
        val keys = tab.next(KeyCustomersActivity::class.java)
        // The ranking texts come from the backend answer. The phone is masked in the middle, and
        // the earnings log opens from the title bar's right button.
        idleUntil { keys.texts().containsAll(listOf("36.50元", "第3名", "小王", "138****0001")) }
        assertEquals("我的消费额：268.00元", keys.text(R.id.expenditure))
        keys.tap(R.id.tvRight)
        val log = keys.next(KeyCustomerLogActivity::class.java)
        idleUntil { log.texts().containsAll(listOf("收益明细", "+12.00", "36.50", "2024-05-01 00:00:00")) }
    }
}
