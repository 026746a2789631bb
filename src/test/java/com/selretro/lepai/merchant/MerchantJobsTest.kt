/*
 * Drives the merchant features end to end through the real screens, each test starting from the
 * entry the app offers and checking both the UI and the requests recorded by the in-process
 * backend. Every test starts by signing in a user (or several) against `backend`. It then walks
 * from the main tab or the merchant centre through the screens, using the support helpers to
 * click, pick files, scan codes and hand results back between activities. Asynchronous work is
 * awaited with `idleUntil` or `awaitToast` before anything is asserted.
 */
package com.selretro.lepai.merchant

import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.selretro.lepai.R
import com.selretro.lepai.activity.BusinessOverviewActivity
import com.selretro.lepai.activity.CheckoutCounterActivity
import com.selretro.lepai.activity.DeliveryDetailsActivity
import com.selretro.lepai.activity.MerchantDataActivity
import com.selretro.lepai.activity.MerchantScanActivity
import com.selretro.lepai.activity.MerchantVideoManagerActivity
import com.selretro.lepai.activity.MerchantWithdrawalActivity
import com.selretro.lepai.activity.MerchantsSettledActivity
import com.selretro.lepai.activity.OfflineCouponActivity
import com.selretro.lepai.activity.OrderManagementActivity
import com.selretro.lepai.activity.PaySuccessActivity
import com.selretro.lepai.activity.ScanActivity
import com.selretro.lepai.activity.UserPayActivity
import com.selretro.lepai.activity.VideoUpActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.dialog.DeliveryActivityDialog
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.signedIn
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The merchant side, one test per job, each from where the app offers it. */
@RunWith(RobolectricTestRunner::class)
class MerchantJobsTest {
    /**
     * A fresh app wired to the fake backend for each test; `calls(path)` exposes the recorded
     * requests, and `accounts`, `merchant` and `groupBuy` seed or inspect its state.
     */
    private val backend = appWithBackend()

    /**
     * `lepai.location` is a JVM-wide system property, so it is cleared after every test; otherwise
     * the position set by one test would still be set in the next.
     */
    @After
    fun noLocation() {
        System.clearProperty("lepai.location")
    }

    @Test
    fun appliesAsMerchantThenTheDepositIsLeftUnpaidByAlipay() {
        val user = signedIn()
        // Sets the device position as "lat,lng"; the application asserts below expect these values
        // back as "36.65" and "117", so "117.0" loses its trailing zero on the way.
        System.setProperty("lepai.location", "36.65,117.0")
        val form = mainTab(3).view(R.id.llMerchantCenter).opens(MerchantsSettledActivity::class.java)
        assertEquals("500.00", form.text(R.id.tvCashDeposits))
        form.type(R.id.etName, "王丽")
        form.type(R.id.etMerchantName, "乐拍茶馆")
        form.view(R.id.tvCategory).performClick()
        tapInDialog("美食")
        // The address row gets its click listener only after the form has finished some
        // asynchronous setup, so tapping earlier would do nothing.
        idleUntil { form.view(R.id.tvAddress).hasOnClickListeners() }
        form.view(R.id.tvAddress).performClick()
        tapInDialog("确定")
        form.type(R.id.etAddressInfo, "经四路88号")
        form.type(R.id.etIDCode, "370102199001011234")
        form.type(R.id.etPhone, user.tel)
        form.view(R.id.tvCode).performClick()
        // The backend issues the verification code asynchronously after the send-code tap, so the
        // test waits until one is recorded for this phone before typing it.
        idleUntil { backend.accounts.codeOf(user.tel) != null }
        form.type(R.id.etCode, backend.accounts.codeOf(user.tel)!!)
        form.view(R.id.ivShopImage).performClick()
        tapInDialog("相册选择")
        // The first pick answers the gallery request; the shop photo then goes through a crop
        // step.
        pick(form, tempFile("shop.jpg", 64))
        // the crop app writes the square photo where it was asked to
        File(Environment.getExternalStorageDirectory(), "shopHead.jpg").writeBytes(ByteArray(64))
        // This answers the crop request with no data. The form is expected to read the file
        // written just above instead.
        pick(form, null)
        form.view(R.id.ivBusinessImage).performClick()
        tapInDialog("相册选择")
        pick(form, tempFile("licence.jpg", 64))
        form.findViewById<CheckBox>(R.id.cbTrue).isChecked = true

        form.view(R.id.tvSubmit).performClick()
        // Submitting leaves the deposit step, where choosing Alipay gets no payment in this
        // environment, so the flow ends as a cancelled payment.
        chooseInDialog("支付宝支付")

        awaitToast("用户已取消支付")
        assertTrue(form.isFinishing)
        // Only the one recorded application is checked. The chosen category comes through as "3",
        // and the location resolves to a province, city and district, each sent with its own id.
        assertSent(backend.calls("/api/user/merchantWillMoveInto").single(), "legal" to "王丽",
            "shop_title" to "乐拍茶馆", "category" to "3", "address" to "山东省济南市市中区", "sheng_id" to "370000",
            "city_id" to "370100", "area_id" to "370103", "lat" to "36.65", "lng" to "117")
        // Exactly one deposit order is expected for this user, so the form must not place it
        // twice.
        assertEquals(1, backend.calls("/api/aalipay/pledgeOrderPlace").count { it.str("user_token") == user.token })
    }

    @Test
    fun merchantCentreShowsTheShopsFiguresAndOpensItsEntries() {
        // `settle` turns the signed-in user into a merchant whose seeded shop has a balance of
        // 1000.00 and a data record shown on the data screen.
        backend.merchant.settle(signedIn())
        val centre = merchantCentre()
        assertEquals("￥1000.00", centre.text(R.id.tvTotalMoney))
        assertEquals("商家名称：乐拍生活馆", centre.text(R.id.tvShopName))

        centre.view(R.id.tvBusinessOverview).opens(BusinessOverviewActivity::class.java)
        val data = centre.view(R.id.tvData).opens(MerchantDataActivity::class.java)
        idleUntil { data.text(R.id.tvLegal) == "王丽" }
        assertEquals("中国银行", data.text(R.id.tvBank))
        centre.view(R.id.tvOrderManagement).opens(OrderManagementActivity::class.java)
        centre.view(R.id.tvPay).opens(MerchantWithdrawalActivity::class.java)
        centre.view(R.id.tvVideo).performClick()
        // The video entry is not opened here; the test only checks that the intent it started
        // carries a non-empty `shop_id`.
        assertTrue(shadowOf(centre).nextStartedActivity.getStringExtra("shop_id")!!.isNotEmpty())
    }

    @Test
    fun customerPaysAShopByScanningItsCodeWithGoldLessACoupon() {
        val code = backend.merchant.checkoutCode(backend.merchant.settle(signedIn()))
        // Gold 100 with a price of 60 and the coupon for 5 off orders over 50 means 55 is paid,
        // leaving 100 − 55 = 45, which is asserted at the end.
        val customer = signedIn().apply { gold = 100.0 }
        grantCamera()
        val home = mainTab(0).supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        val scanner = home.view(R.id.tvSecond).opens(ScanActivity::class.java)
        scan(scanner, code)
        val pay = next(scanner, UserPayActivity::class.java)
        idleUntil { pay.text(R.id.tvName) == "乐拍生活馆" }
        pay.type(R.id.etPrice, "60")
        val coupons = pay.view(R.id.tvCoupon).opens(OfflineCouponActivity::class.java)
        idleUntil { coupons.rows() == 2 }
        coupons.row(0).performClick()
        // The chosen coupon is handed back to the pay screen as an activity result, as Android
        // would on finish.
        returnResult(pay, coupons)
        assertEquals("到店满50减5", pay.text(R.id.tvCoupon))

        // The gold-pay button becomes tappable only once the pay screen has loaded, so it is
        // awaited before opening the receipt.
        idleUntil { pay.view(R.id.tvJInDou).hasOnClickListeners() }
        val receipt = pay.view(R.id.tvJInDou).opens(PaySuccessActivity::class.java)
        assertEquals("￥55.00", receipt.text(R.id.tvPrice))
        assertEquals("乐拍生活馆", receipt.text(R.id.tvName))
        assertEquals(45.0, customer.gold, 0.001)
    }

    @Test
    fun merchantCollectsFromACustomersPayCodeSeesItInTheOverviewAndVerifiesAGroupOrder() {
        val customer = signedIn().apply { gold = 30.0 }
        backend.merchant.settle(signedIn())
        grantCamera()
        val centre = merchantCentre()
        var scanner = centre.view(R.id.tvSecond).opens(ScanActivity::class.java)
        // The customer's pay code is a JSON payload carrying their token. Scanning it from the
        // merchant centre leads to the collect screen, not the customer pay screen.
        scan(scanner, """{"type":"userPay","payer_token":"${customer.token}","code":"482913"}""")
        val collect = next(scanner, MerchantScanActivity::class.java)
        assertTrue(scanner.isFinishing)
        collect.type(R.id.etPrice, "20")
        collect.view(R.id.tvPay).performClick()
        awaitToast("收款成功")
        assertTrue(collect.isFinishing)
        // 30 − 20 = 10. The overview then shows turnover 20.00 and a cash amount of 1000.00 +
        // 20.00 = 1020.00.
        assertEquals(10.0, customer.gold, 0.001)
        val overview = centre.view(R.id.tvBusinessOverview).opens(BusinessOverviewActivity::class.java)
        idleUntil { overview.text(R.id.tvTurnover) == "20.00" }
        assertEquals(listOf("1020.00", "4"), listOf(overview.text(R.id.tvCashAmount), overview.text(R.id.tvOrderCount)))

        val group = backend.groupBuy.place(customer, "2", "0", "1")!!
        scanner = centre.view(R.id.tvSecond).opens(ScanActivity::class.java)
        // The second scan is a group-buy verification code for the order just placed. A successful
        // verification closes the scanner and sets the order status to "7".
        scan(scanner, """{"type":"groupVerification","order_id":"${group["id"]}","userId":"${customer.id}"}""")
        awaitToast("验证成功")
        assertTrue(scanner.isFinishing)
        assertEquals("7", group["status"])
    }

    @Test
    fun checkoutCounterShowsTheCodeThatPaysTheShop() {
        val shop = backend.merchant.settle(signedIn())
        val counter = merchantCentre().view(R.id.tvCheckoutCounter).opens(CheckoutCounterActivity::class.java)
        assertEquals("乐拍生活馆", counter.text(R.id.tvName))
        val code = counter.findViewById<ImageView>(R.id.ivDownload)
        val logo = code.drawable
        // The image view first holds a placeholder drawable. The test waits until it is replaced
        // by a different `BitmapDrawable`, the generated code.
        idleUntil { code.drawable is BitmapDrawable && code.drawable !== logo }

        // a customer's phone scans the code on the counter
        signedIn()
        grantCamera()
        val home = mainTab(0).supportFragmentManager.fragments.first { it is HomeFragment }.requireView()
        val scanner = home.view(R.id.tvSecond).opens(ScanActivity::class.java)
        // The scan uses the very bitmap the counter displays, so the check at the end proves that
        // this shown code decodes to the shop's `posToken`.
        scan(scanner, (code.drawable as BitmapDrawable).bitmap)
        val pay = next(scanner, UserPayActivity::class.java)
        idleUntil { pay.text(R.id.tvName) == "乐拍生活馆" }
        assertEquals(shop.posToken, pay.intent.getStringExtra("pos_token"))
    }

    @Test
    fun merchantWithdrawsAndTheCentreShowsTheRestOfTheBalance() {
        backend.merchant.settle(signedIn())
        val centre = merchantCentre()
        // the bank card AddBankCardActivity saved
        SPUtils.putString("bank", "中国银行")
        SPUtils.putString("bankId", "6217000000000000")
        SPUtils.putString("bankTel", "13700000000")
        SPUtils.putString("bankName", "王丽")
        val withdrawal = centre.view(R.id.tvPay).opens(MerchantWithdrawalActivity::class.java)
        assertEquals("6217000000000000", withdrawal.text(R.id.tvName))
        withdrawal.type(R.id.etPrice, "300")
        withdrawal.view(R.id.tvSubmit).performClick()
        awaitToast("提现申请已提交")
        assertTrue(withdrawal.isFinishing)

        // Handing the withdrawal result back makes the centre reload its balance: 1000.00 − 300 =
        // 700.00.
        returnResult(centre, withdrawal)
        idleUntil { centre.text(R.id.tvTotalMoney) == "￥700.00" }
    }

    @Test
    fun merchantShipsADeliveryOrderWithACourier() {
        backend.merchant.settle(signedIn())
        val orders = merchantCentre().view(R.id.tvOrderManagement).opens(OrderManagementActivity::class.java)
        // The orders screen opens on its pickup page, with one order waiting.
        idleUntil { orders.shownPage().text(R.id.tvOrder1) == "待自提订单数量：1 件" }
        // `tvDelivery` switches to the delivery page; `shownPage` always reads whichever fragment
        // is visible.
        orders.view(R.id.tvDelivery).performClick()
        idleUntil { orders.shownPage().rows() == 2 }
        assertEquals("待发货订单数量：1 件", orders.shownPage().text(R.id.tvOrder1))

        val details = orders.shownPage().row(0).view(R.id.rlDetails).opens(DeliveryDetailsActivity::class.java)
        idleUntil { details.text(R.id.tvStatus) == "待配送" }
        assertEquals("张伟", details.text(R.id.tvName))
        val courier = details.view(R.id.tvBtn1).opens(DeliveryActivityDialog::class.java)
        // The courier dialog receives the delivery order's id "9003", which must reach the request
        // sent below.
        assertEquals("9003", courier.intent.getStringExtra("id"))
        idleUntil { courier.view(R.id.tvCompany).hasOnClickListeners() }
        courier.view(R.id.tvCompany).performClick()
        tapInDialog("顺丰速运")
        courier.type(R.id.edNum, "SF1234567890")
        courier.view(R.id.btnOk).performClick()
        returnResult(details, courier)

        awaitToast("发货成功")
        // After the courier is chosen in the picker, the request sends status "3", the typed
        // tracking number and the short code "SF" for the picked company, not its display name.
        assertSent(backend.calls("/api/merchant/saveStatus").last(), "order_id" to "9003", "status" to "3",
            "delivery_id" to "SF1234567890", "delivery_name" to "SF")
        returnResult(orders, details)
        // Returning to the list makes it reload, and the pending-delivery count drops from 1 to 0.
        idleUntil { orders.shownPage().text(R.id.tvOrder1) == "待发货订单数量：0 件" }
    }

    @Test
    fun merchantPublishesAShopVideoAndDeletesOne() {
        backend.merchant.settle(signedIn())
        val manager = merchantCentre().view(R.id.tvVideo).opens(MerchantVideoManagerActivity::class.java)
        idleUntil { manager.rows() == 2 }
        val publish = manager.view(R.id.tvRight).opens(VideoUpActivity::class.java)
        publish.view(R.id.iv_video).performClick()
        tapInDialog("相册选择")
        pick(publish, tempFile("shop.mp4", 4096))
        publish.type(R.id.etTitle, "新品到店")
        publish.view(R.id.btUp).performClick()
        awaitToast("发布成功")
        assertTrue(publish.isFinishing)
        val uploaded = backend.calls("/api/video/UploadShortVideos").last().str("video_address")
        // A 4096-byte video is below the compression threshold tested in `MerchantRulesTest`, so
        // it keeps its own file name in the upload path.
        assertTrue(uploaded, uploaded.endsWith("/upload/shop.mp4"))

        // Pausing and resuming the manager makes it reload, so the new video appears as a third
        // row.
        manager.comeBack()
        idleUntil { manager.rows() == 3 }
        manager.row(0).performClick()
        tapInDialog("删除")
        tapInDialog("确定")
        awaitToast("删除成功")
        assertEquals(2, manager.rows())
    }
}
