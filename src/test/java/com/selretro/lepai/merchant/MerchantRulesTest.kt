/*
 * Covers the validation rules, branches and failure paths behind the merchant features, each
 * reached through the same screens and helpers as `MerchantJobsTest`. The tests trigger input
 * errors, payment-method checks, wrong or outdated scan codes, order handling by status and video
 * size rules. They assert the resulting toasts, and also assert which backend requests were sent
 * or withheld.
 */
package com.selretro.lepai.merchant

import android.view.View
import com.selretro.lepai.R
import com.selretro.lepai.activity.DeliveryDetailsActivity
import com.selretro.lepai.activity.MerchantVideoManagerActivity
import com.selretro.lepai.activity.MerchantsSettledActivity
import com.selretro.lepai.activity.OrderManagementActivity
import com.selretro.lepai.activity.ScanActivity
import com.selretro.lepai.activity.UserPayActivity
import com.selretro.lepai.activity.VideoUpActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules, branches and error paths the merchant side's jobs rest on. */
@RunWith(RobolectricTestRunner::class)
class MerchantRulesTest {
    /**
     * A fresh app wired to the fake backend for each test, whose recorded calls show whether a
     * request went out.
     */
    private val backend = appWithBackend()

    @Test
    fun applicationFormRefusesMissingFieldsOneByOne() {
        val user = signedIn()
        val form = mainTab(3).view(R.id.llMerchantCenter).opens(MerchantsSettledActivity::class.java)
        // Submitting an empty form stops at the first missing field. After the two names are
        // filled, it stops at the next one, the category.
        form.view(R.id.tvSubmit).performClick()
        assertEquals("请输入法人姓名", toast())
        form.type(R.id.etName, "王丽")
        form.type(R.id.etMerchantName, "乐拍茶馆")
        form.view(R.id.tvSubmit).performClick()
        assertEquals("请选中商家类目", toast())
        // No field error may reach the backend, so no application request is recorded for this
        // user.
        assertTrue(backend.calls("/api/user/merchantWillMoveInto").none { it.str("user_token") == user.token })
    }

    @Test
    fun anApplicantIsAskedForTheDepositAndWeChatOnlyWhenInstalled() {
        val user = signedIn()
        // A merchant whose deposit is unpaid is routed to the deposit payment choice instead of
        // the merchant centre.
        backend.merchant.settle(user).paid = false
        mainTab(3).view(R.id.llMerchantCenter).performClick()
        chooseInDialog("微信支付")
        // WeChat is not installed in the test environment, so this choice stops with a toast and
        // no WeChat deposit order is placed.
        assertEquals("请先安装微信", toast())
        assertTrue(backend.calls("/api/wechat/pledgeOrderPlace").none { it.str("user_token") == user.token })
    }

    @Test
    fun scanPaymentRefusesOtherCodesTooLittleGoldAndAnOutdatedCode() {
        val shop = backend.merchant.settle(signedIn())
        signedIn().gold = 10.0
        grantCamera()
        val home = mainTab(0).supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        val scanner = home.view(R.id.tvSecond).opens(ScanActivity::class.java)
        // A plain URL is not a shop checkout code, so it is refused and the scanner stays open for
        // another try.
        scan(scanner, "http://shop.example/")
        assertEquals("收款码不正确", toast())
        assertFalse(scanner.isFinishing)

        // The checkout code with its `posToken` swapped for "old" still parses and opens the pay
        // screen; only the server rejects it later.
        scan(scanner, backend.merchant.checkoutCode(shop).replace(shop.posToken, "old"))
        val pay = next(scanner, UserPayActivity::class.java)
        idleUntil { pay.view(R.id.tvJInDou).hasOnClickListeners() }
        pay.type(R.id.etPrice, "50")
        pay.view(R.id.tvJInDou).performClick()
        // 50 exceeds the 10 gold, so the payment is refused locally.
        assertEquals("余额不足", toast())
        pay.type(R.id.etPrice, "5")
        pay.view(R.id.tvJInDou).performClick()
        // 5 fits the balance, so the request goes out and the server answers that the code has
        // expired.
        awaitToast("收款码已失效")
    }

    @Test
    fun aPickupIsHandedOverAndACompletedOrderDeletedFromTheirDetails() {
        backend.merchant.settle(signedIn())
        val orders = merchantCentre().view(R.id.tvOrderManagement).opens(OrderManagementActivity::class.java)
        // The seeded orders give two rows: the first is awaiting pickup, the second is completed.
        idleUntil { orders.shownPage().rows() == 2 }
        var details = orders.shownPage().row(0).view(R.id.rlDetails).opens(DeliveryDetailsActivity::class.java)
        idleUntil { details.text(R.id.tvStatus) == "待自提" }
        assertEquals("李雷", details.text(R.id.etName))
        assertEquals("确认自提", details.text(R.id.tvBtn1))
        // For a pickup order, the first button confirms the pickup. The order is verified, and
        // after returning, the pending-pickup count drops from 1 to 0.
        details.view(R.id.tvBtn1).performClick()
        awaitToast("核销成功")
        returnResult(orders, details)
        idleUntil { orders.shownPage().text(R.id.tvOrder1) == "待自提订单数量：0 件" }

        details = orders.shownPage().row(1).view(R.id.rlDetails).opens(DeliveryDetailsActivity::class.java)
        idleUntil { details.text(R.id.tvStatus) == "订单完成" }
        // For a completed order, the same button deletes the order after a confirmation dialog,
        // sending its id "9002". The list then shrinks to one row.
        details.view(R.id.tvBtn1).performClick()
        tapInDialog("确定")
        awaitToast("删除成功")
        assertEquals("9002", backend.calls("/api/order/delOrder").last().str("order_id"))
        returnResult(orders, details)
        idleUntil { orders.shownPage().rows() == 1 }
    }

    @Test
    fun aVideoIsNeededAndOneOver20MbIsCompressedBeforeUpload() {
        backend.merchant.settle(signedIn())
        val manager = merchantCentre().view(R.id.tvVideo).opens(MerchantVideoManagerActivity::class.java)
        val publish = manager.view(R.id.tvRight).opens(VideoUpActivity::class.java)
        // Publishing with no video chosen is refused.
        publish.view(R.id.btUp).performClick()
        assertEquals("请选择视频！", toast())

        publish.view(R.id.iv_video).performClick()
        tapInDialog("相册选择")
        // 21 × 1024 × 1024 = 22,020,096 bytes is over 20 MB, so the file is compressed before
        // upload. The uploaded copy is named `VID_` plus an 8-digit and a 6-digit group rather
        // than `long.mp4`, which the regex checks.
        pick(publish, tempFile("long.mp4", 21 * 1024 * 1024))
        publish.view(R.id.btUp).performClick()
        awaitToast("发布成功")
        val uploaded = backend.calls("/api/video/UploadShortVideos").last().str("video_address")
        assertTrue(uploaded, uploaded.matches(Regex(".*/upload/VID_\\d{8}_\\d{6}\\.mp4")))
    }
}
