/*
 * Walks the asset screens reachable from the personal tab: the balance and money logs, recharge
 * with its payment channels, recharge history with refunds, bank card entry and withdrawal. Each
 * test starts from a fresh main screen on its personal tab, built after signing in and setting up
 * the backend. It follows the app's intents with next() and checks both what is shown and what the
 * backend recorded in backend.calls. Screens started for a result are built by hand from the
 * requesting intent, and their result is passed back with receiveResult.
 */
package com.selretro.lepai.personal

import android.view.View
import android.widget.EditText
import android.widget.NumberPicker
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.AddBankCardActivity
import com.selretro.lepai.activity.AssetBreakdownlActivity
import com.selretro.lepai.activity.MoneyLogActivity
import com.selretro.lepai.activity.MyAssetsActivity
import com.selretro.lepai.activity.MyGoldActivity
import com.selretro.lepai.activity.RechargeActivity
import com.selretro.lepai.activity.RechargeLogActivity
import com.selretro.lepai.activity.RechargeLogDetailActivity
import com.selretro.lepai.activity.UserWithdrawalActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AssetsTest {
    private val user = signedIn()
    private val backend = appWithBackend()
    /**
     * Declared after user and backend, because personalTab waits until the tab shows the signed-in
     * user's invite code, which needs both in place.
     */
    private val tab = personalTab()

    /**
     * Each call taps the entry again and consumes that one started intent, so every call returns a
     * new assets screen.
     */
    private fun assets(): MyAssetsActivity {
        tab.tap(R.id.llMyAssets)
        return tab.next(MyAssetsActivity::class.java)
    }

    private fun recharge(): RechargeActivity = assets().run {
        tap(R.id.tvRecharge)
        next(RechargeActivity::class.java)
    }

    /**
     * Waits rather than asserting at once, because payment and submit results post their toast
     * after the tap returns.
     */
    private fun toastIs(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    @Test
    fun showsTheBalanceAndTheLogsOfEachTabAndTheGoldPage() {
        val assets = assets()
        assertEquals("100.00", assets.text(R.id.tvMoney))
        assets.tap(R.id.tvAssetBreakdown)
        val log = assets.next(MoneyLogActivity::class.java)
        idleUntil { log.texts().containsAll(listOf("购物消费", "-20.00", "余额充值", "+100.00")) }
        // The first log tab requests type 1. Selecting the tab at index 2 must send type 3, which
        // the wait reads from the latest call.
        assertEquals("1", backend.calls("/api/user/getMoneyLogNew").last().str("type"))
        log.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(2)!!.select()
        idleUntil { backend.calls("/api/user/getMoneyLogNew").last().str("type") == "3" }

        // nothing in the app starts the gold page (README)
        val gold = Robolectric.buildActivity(MyGoldActivity::class.java).setup().get()
        // The level text arrives with the backend answer, so the wait comes before the other field
        // checks on this page.
        idleUntil { gold.text(R.id.tvLevel) == "银牌会员" }
        assertEquals("12.5", gold.text(R.id.tvShareEarnings))
        assertEquals("100.0元", gold.text(R.id.tvBalance))
        gold.tap(R.id.btnMoneyLog)
        val spent = gold.next(AssetBreakdownlActivity::class.java)
        idleUntil { spent.texts().containsAll(listOf("消费额", "线上消费", "-168.00")) }
        // The gold page's spend log goes through getMoneyLog with type 3, a different path from
        // the getMoneyLogNew calls above.
        assertEquals("3", backend.calls("/api/user/getMoneyLog").last().str("type"))
    }

    @Test
    fun rechargesByAlipayUnpaidThenAsksARefundThatTheDetailShowsAgain() {
        val recharge = recharge()
        // An amount of 50 with the Alipay box ticked must reach the backend as pay_price 50 and
        // pay_type 10; the payment itself ends as cancelled.
        recharge.findViewById<EditText>(R.id.tvPrice).setText("50")
        recharge.tap(R.id.cbALiPay)
        recharge.tap(R.id.tvRecharge)
        toastIs("用户已取消支付")
        val sent = backend.calls("/api/Recharge/voucherCenter").last()
        assertEquals(listOf("50", "10"), listOf(sent.str("pay_price"), sent.str("pay_type")))

        recharge.tap(R.id.tvRight)
        val history = recharge.next(RechargeLogActivity::class.java)
        idleUntil { history.texts().contains("单号：R202405020001") }
        history.row(R.id.dataView, 0).performClick()
        val detail = history.next(RechargeLogDetailActivity::class.java)
        // Before any refund is requested, the detail of the first history row offers 100.0 as
        // refundable.
        assertEquals("可申请退款金额：100.0", detail.text(R.id.tvPrice1))
        detail.tap(R.id.tvRight)
        val panel = dialogWith("请填写申请退款金额")
        panel.find(EditText::class.java).setText("30")
        // Confirming a refund of 30 submits it and closes the detail screen. Reopening the same
        // row must then show the requested 30 and the pending review status.
        panel.tapText("确定")
        toastIs("提交成功，等待平台审核")
        assertTrue(detail.isFinishing)

        history.row(R.id.dataView, 0).performClick()
        val again = history.next(RechargeLogDetailActivity::class.java)
        idleUntil { again.texts().containsAll(listOf("申请退款：30", "状态：审核中")) }
    }

    @Test
    fun aChannelTickedWhileTheOrderIsOnItsWayLeavesThatOrderWithTheChannelItWasMadeFor() {
        val recharge = recharge()
        recharge.findViewById<EditText>(R.id.tvPrice).setText("50")
        recharge.tap(R.id.cbALiPay)
        // performClick without idling leaves the order request in flight while the WeChat box gets
        // ticked. The recorded pay_type must still be the one for the box ticked at submit time,
        // 10.
        recharge.findViewById<View>(R.id.tvRecharge).performClick()
        recharge.findViewById<View>(R.id.cbWXPay).performClick()
        toastIs("用户已取消支付")
        assertEquals("10", backend.calls("/api/Recharge/voucherCenter").last().str("pay_type"))
    }

    @Test
    fun refusesNoAmountLeavesCcbAndWeChatUnpaidAndARefundAboveThePaidAmount() {
        val recharge = recharge()
        // With the amount empty the refusal comes straight away, so the toast is read without
        // waiting.
        recharge.tap(R.id.tvRecharge)
        assertEquals("请填写充值金额", ShadowToast.getTextOfLatestToast())
        recharge.findViewById<EditText>(R.id.tvPrice).setText("20")
        // No channel box has been ticked yet, and this submission ends in the toast about the
        // missing CCB service.
        recharge.tap(R.id.tvRecharge)
        toastIs("支付未完成：本机没有建行支付服务")
        recharge.tap(R.id.cbWXPay)
        recharge.tap(R.id.tvRecharge)
        // Waits for exactly two voucher requests from this user: the one without a ticked box and
        // the WeChat one. The refused empty submission must have sent none, or the count would
        // pass 2.
        idleUntil { backend.calls("/api/Recharge/voucherCenter").count { it.str("user_token") == user.token } == 2 }
        // The older request carries pay_type 30 and the WeChat one 20; neither payment completed,
        // so the screen stays open.
        assertEquals(listOf("30", "20"), backend.calls("/api/Recharge/voucherCenter").takeLast(2).map { it.str("pay_type") })
        assertFalse(recharge.isFinishing)

        recharge.tap(R.id.tvRight)
        val history = recharge.next(RechargeLogActivity::class.java)
        idleUntil { history.texts().contains("单号：R202405020001") }
        history.row(R.id.dataView, 0).performClick()
        val detail = history.next(RechargeLogDetailActivity::class.java)
        detail.tap(R.id.tvRight)
        val panel = dialogWith("请填写申请退款金额")
        // 150 is above the refundable amount, so the refund is refused with a toast and the detail
        // screen stays open.
        panel.find(EditText::class.java).setText("150")
        panel.tapText("确定")
        toastIs("超出可退款金额")
        assertFalse(detail.isFinishing)
    }

    @Test
    fun addsABankCardThenWithdrawsAndTheTabShowsTheNewBalance() {
        val assets = assets()
        assets.tap(R.id.tvWithdraw)
        val withdrawal = assets.next(UserWithdrawalActivity::class.java)
        withdrawal.tap(R.id.tvName)
        // The withdrawal screen asks for a card by result. The card screen is built from that same
        // intent so that its result can be routed back to the request.
        val started = shadowOf(withdrawal).nextStartedActivityForResult
        val card = Robolectric.buildActivity(AddBankCardActivity::class.java, started.intent).setup().get()
        card.tap(R.id.tvBank)
        val banks = dialogWith("确定")
        val wheel = banks.find(NumberPicker::class.java)
        assertEquals(listOf("中国工商银行", "中国建设银行", "中国农业银行"), wheel.displayedValues.toList())
        // Index 1 of the three displayed banks is the second entry, and the card's bank field must
        // then show that name.
        wheel.value = 1
        banks.tapText("确定")
        assertEquals("中国建设银行", card.text(R.id.tvBank))
        card.findViewById<EditText>(R.id.etBankName).setText("张三")
        card.findViewById<EditText>(R.id.etBankCard).setText("6222000011112222")
        card.findViewById<EditText>(R.id.etPhone).setText("13800001111")
        card.tap(R.id.tvSubmit)
        idleUntil { card.isFinishing }
        // the card number goes in the bank_id slot, the slot getUserInfo hands back as the card
        assertEquals("6222000011112222", backend.calls("/api/user/addBank").last().str("bank_id"))
        // Hands the card screen's result code and intent to the withdrawal screen as its reply,
        // and that reply fills the card field with the card number.
        shadowOf(withdrawal).receiveResult(started.intent, shadowOf(card).resultCode, shadowOf(card).resultIntent)
        assertEquals("6222000011112222", withdrawal.text(R.id.tvName))

        withdrawal.findViewById<EditText>(R.id.etPrice).setText("30")
        withdrawal.tap(R.id.tvSubmit)
        // Withdrawing 30 closes both the withdrawal screen and the assets screen, and once the tab
        // reloads its balance drops from 100.00 to 70.00.
        idleUntil { withdrawal.isFinishing }
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast())
        assertTrue(assets.isFinishing)
        idleUntil { tab.text(R.id.tvGold) == "70.00" }
    }

    @Test
    fun refusesEmptyCardFieldsInTheirOrderAndAWithdrawalWithoutAmount() {
        val assets = assets()
        assets.tap(R.id.tvWithdraw)
        val withdrawal = assets.next(UserWithdrawalActivity::class.java)
        // Submitting before entering any amount is refused first, before any card has been chosen.
        withdrawal.tap(R.id.tvSubmit)
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())

        withdrawal.tap(R.id.tvName)
        val card = Robolectric.buildActivity(AddBankCardActivity::class.java,
            shadowOf(withdrawal).nextStartedActivityForResult.intent).setup().get()
        // Each submit stops at the first empty field, in this order: bank, holder name, card
        // number, phone. Confirming the bank dialog without turning the wheel is enough to pass
        // the bank check.
        card.tap(R.id.tvSubmit)
        assertEquals("请选择开户行", ShadowToast.getTextOfLatestToast())
        card.tap(R.id.tvBank)
        dialogWith("确定").tapText("确定")
        card.tap(R.id.tvSubmit)
        assertEquals("请输入开户姓名", ShadowToast.getTextOfLatestToast())
        card.findViewById<EditText>(R.id.etBankName).setText("张三")
        card.tap(R.id.tvSubmit)
        assertEquals("请输入银行卡号", ShadowToast.getTextOfLatestToast())
        card.findViewById<EditText>(R.id.etBankCard).setText("6222000011112222")
        card.tap(R.id.tvSubmit)
        assertEquals("请输入银行预留手机号", ShadowToast.getTextOfLatestToast())
        // None of these refused submits may reach the backend under this user's token.
        assertTrue(backend.calls("/api/user/addBank").none { it.str("user_token") == user.token })
    }
}
