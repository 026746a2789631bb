/*
 * Robolectric tests that reach the auction, resale, LH catalogue and points-mall screens the way
 * the app does, from a tab of MainActivity. They then check what the screens show and what the
 * backend state or its recorded calls hold. Every screen starts through start, which records its
 * controller so that @After destroys all of them in reverse order. open clicks a view, waits until
 * an intent for the wanted class has been started, and starts that screen with it. page and row
 * lay views out so pagers and lists create their children. Won lots and points orders are seeded
 * straight into backend.auction.stateOf(user).
 */
package com.selretro.lepai.auction

import android.app.Activity
import backend.Address
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selretro.lepai.R
import com.selretro.lepai.activity.ConfirmOrderActivity
import com.selretro.lepai.activity.LHMainProductActivity
import com.selretro.lepai.activity.LHProductDetailsActivity
import com.selretro.lepai.activity.LPConfirmActivity
import com.selretro.lepai.activity.LPMainOrderActivity
import com.selretro.lepai.activity.LPOrderDetailActivity
import com.selretro.lepai.activity.LPProductActivity
import com.selretro.lepai.activity.LPProductDetailsActivity
import com.selretro.lepai.activity.LPZConfirmActivity
import com.selretro.lepai.activity.LPZMainOrderActivity
import com.selretro.lepai.activity.LPZProductActivity
import com.selretro.lepai.activity.LPZProductDetailsActivity
import com.selretro.lepai.activity.LPZPublishActivity
import com.selretro.lepai.activity.IntegralMallActivity
import com.selretro.lepai.activity.IntegralMallDetailsActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.RecordingActivity
import com.selretro.lepai.activity.RecordingDetailsActivity
import com.selretro.lepai.activity.ShippingAddressActivity
import com.selretro.lepai.dialog.RedeemGoodsActivityDialog
import com.selretro.lepai.live.view.MessageDialog
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.fragment.PersonalFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.signedIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuctionTest {
    /**
     * Per test instance, and before signedIn, which calls appWithBackend again.
     */
    private val backend = appWithBackend()
    /**
     * A new phone number each time, so each test's user, gold and auction state begin empty. The
     * token is what screens read from preferences.
     */
    private val user = signedIn()
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /** Closes the screens a test opened, so their subscriptions and timers end with it. */
    @After
    fun closeScreens() = screens.reversed().forEach { it.pause().stop().destroy() }

    /**
     * A null intent starts the activity with its default intent, as MainActivity needs no extras.
     */
    private fun <A : Activity> start(cls: Class<A>, intent: Intent?): A =
        Robolectric.buildActivity(cls, intent).also { screens.add(it) }.setup().get()

    /** A tab of the main screen, as the app shows it after sign-in. */
    private inline fun <reified F : Fragment> tab(): View {
        // Each call starts a new MainActivity, so it reads the preferences of whoever is signed in
        // at that moment. single() fails unless exactly one fragment of that class is attached.
        val main = start(MainActivity::class.java, null)
        return main.supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()
    }

    /** The next screen of this class the app starts (once the backend has answered, where the app asks first). */
    private fun started(cls: Class<*>): Intent {
        // Robolectric queues the intents started by the app's screens, which are read here through
        // the application's shadow.
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil {
            // Pops intents until the queue is empty and keeps the first of the wanted class.
            // Intents of other classes are dropped for good, and the wait repeats until one
            // arrives or idleUntil times out.
            intent = generateSequence { started.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return intent!!
    }

    /** Clicks a view and opens the screen it starts. */
    private fun <A : Activity> open(cls: Class<A>, view: View): A {
        view.performClick()
        // The intent keeps the extras the app put on it, so the new screen loads what the tapped
        // view pointed to.
        return start(cls, started(cls))
    }

    private fun <A : Activity> open(cls: Class<A>, from: Activity, id: Int) = open(cls, from.findViewById(id))

    /** Lays a view out on a tall screen, as a frame would. */
    private fun <V : View> V.laidOut(): V = apply {
        // Unlike a wrap-content measure, an exact 1080×6000 size gives pagers and lists room to
        // create every page and row the tests read.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }

    /** What this test's user sent to a path. */
    private fun sent(path: String) = backend.calls(path).filter { it.str("user_token") == user.token }

    /** Shows page i of a screen's pager and answers its list. */
    private fun FragmentActivity.page(i: Int): RecyclerView {
        // Lays out the pager before changing the page so that the page fragments exist.
        val pager = findViewById<ViewPager>(R.id.mViewPager).laidOut().apply { currentItem = i }
        // Reads the list from the fragment the adapter returns for page i. requireView fails if
        // that fragment has no view.
        return (pager.adapter as FragmentPagerAdapter).getItem(i).requireView().findViewById(R.id.dataView)
    }

    /** Row i of a list. */
    private fun RecyclerView.row(i: Int): View = laidOut().findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Opens the address screen in pick mode with a click, which answers with the current user's address. */
    private fun pickAddress(screen: Activity, opener: Int) {
        screen.findViewById<View>(opener).performClick()
        // The user is looked up by the token now in preferences, not the field, so after a second
        // signedIn the address belongs to that newer user.
        val user = backend.accounts.byToken(SPUtils.loadString("TOKEN", ""))!!
        val book = backend.shop.buyer(user).addresses
        // Seeds one address only when the book is empty, with id user.id * 10, so the picked id
        // exists on the backend.
        if (book.isEmpty()) book.add(Address(user.id * 10, user.id).apply { name = "张三"; phone = "13700001111"; sca_name = "北京市"; address = "长安街1号" })
        val picked = MyAddressEntity.DataBean().apply { id = book[0].id; name = book[0].name; phone = book[0].phone; sca_name = book[0].sca_name; address = book[0].address }
        // Waits for the click to have started the address screen, then hands its result with code
        // 1001 and the chosen entry to the screen that asked.
        shadowOf(screen).receiveResult(started(ShippingAddressActivity::class.java), 1001, Intent().putExtra("address", picked))
    }

    /** Pays in the pay-type dialog with the given choice (cbJDPay is gold). */
    private fun payWith(choice: Int) {
        // The latest dialog must be the pay-type dialog opened by the last pay tap.
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(choice).performClick()
        dialog.findViewById<View>(R.id.tvPay).performClick()
    }

    /** An auction this user won, awaiting payment (status 1) or paid and awaiting shipment (2: it may be resold). */
    private fun won(status: Int, lot: String = "102") = backend.auction.stateOf(user).orders.add(mutableMapOf("id" to "77",
        "good_id" to lot, "user_id" to user.id.toString(), "title" to "电饭煲", "spec" to "3L", "price" to 150.0, "bid" to "176.00",
        "the_base_price" to 120.0, "postage" to 8.0, "order_sn" to "LP77", "is_succed" to 1, "status" to status,
        "is_bought" to status - 1, "pay_end_time" to System.currentTimeMillis() / 1000 + 86400,
        "send_end_time" to System.currentTimeMillis() / 1000 + 86400, "pay_type" to ""))

    /** My auctions as the personal tab opens them, on one page. */
    private fun myAuctions(page: Int) =
        open(LPMainOrderActivity::class.java, tab<PersonalFragment>().findViewById(R.id.btnLP)).page(page)

    @Test
    fun bidsOnLotsThenPaysTheWonLotWithGold() {
        user.gold = 500.0
        val home = tab<HomeFragment>()
        val list = open(LPProductActivity::class.java, home.findViewById(R.id.btnLP))
        val rows = list.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.adapter!!.itemCount == 3 }
        assertEquals("4/5人", rows.row(0).text(R.id.tvProgress))

        rows.row(0).findViewById<View>(R.id.btnPay).performClick()
        idleUntil { rows.row(0).text(R.id.tvProgress) == "5/5人" }

        val details = open(LPProductDetailsActivity::class.java, rows.row(1))
        idleUntil { details.text(R.id.tvCount) == "参与人数  12/30" }
        assertTrue(details.text(R.id.timeView).contains("天"))
        details.findViewById<View>(R.id.btnPay).performClick()
        idleUntil { details.text(R.id.tvCount) == "参与人数  13/30" }

        val personal = tab<PersonalFragment>()
        val orders = open(LPMainOrderActivity::class.java, personal.findViewById(R.id.btnLP))
        val toPay = orders.page(2)
        idleUntil { toPay.adapter!!.itemCount == 1 }
        assertEquals("竞拍成功", toPay.row(0).text(R.id.tvOrderStatus))

        val detail = open(LPOrderDetailActivity::class.java, toPay.row(0))
        idleUntil { detail.text(R.id.tvName) == "蓝牙耳机" }
        val confirm = open(LPConfirmActivity::class.java, detail, R.id.btnPay)
        // Starting the confirm screen leaves the order details open beneath it.
        assertTrue(!detail.isFinishing)
        pickAddress(confirm, R.id.btnPay)
        assertEquals("请选择收获地址", ShadowToast.getTextOfLatestToast())
        confirm.findViewById<View>(R.id.btnPay).performClick()
        payWith(R.id.cbJDPay)
        idleUntil { confirm.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(396.0, user.gold, 0.01)
    }

    @Test
    fun resellsAWonLotThatAnotherUserFindsBuysAndReceives() {
        won(2)
        val sellerTab = tab<PersonalFragment>()
        val toShip = open(LPMainOrderActivity::class.java, sellerTab.findViewById(R.id.btnLP)).page(3)
        idleUntil { toShip.adapter!!.itemCount == 1 }
        val publish = open(LPZPublishActivity::class.java, toShip.row(0).findViewById(R.id.btnShowEv))
        publish.findViewById<TextView>(R.id.tvTotalMoney).text = "88.5"
        publish.findViewById<TextView>(R.id.tvContent).text = "九成新 未使用"
        publish.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { publish.isFinishing }
        val myGoods = open(LPZMainOrderActivity::class.java, sellerTab.findViewById(R.id.btnLPZ)).page(0)
        idleUntil { myGoods.adapter!!.itemCount == 1 }
        assertEquals("转售中", myGoods.row(0).text(R.id.tvSaleState))

        val buyer = signedIn()
        buyer.gold = 100.0
        val home = tab<HomeFragment>()
        val goods = open(LPZProductActivity::class.java, home.findViewById(R.id.btnLPZ))
        val rows = goods.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.adapter!!.itemCount >= 3 }
        goods.findViewById<TextView>(R.id.etSearch).text = "电饭"
        goods.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { rows.adapter!!.itemCount == 1 }
        val details = open(LPZProductDetailsActivity::class.java, rows.row(0))
        idleUntil { details.text(R.id.remark) == "九成新未使用" }
        assertEquals("￥88.5元", details.text(R.id.currPrice))
        val confirm = open(LPZConfirmActivity::class.java, details, R.id.btnPay)
        pickAddress(confirm, R.id.addressView)
        confirm.findViewById<View>(R.id.btnPay).performClick()
        payWith(R.id.cbJDPay)
        idleUntil { confirm.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())

        // A new MainActivity is needed so that the personal tab reads the buyer's preferences.
        val buyerTab = tab<PersonalFragment>()
        val awaitingShipment = open(LPZMainOrderActivity::class.java, buyerTab.findViewById(R.id.btnLPZ)).page(1)
        idleUntil { awaitingShipment.adapter!!.itemCount == 1 }
        assertEquals("待发货", awaitingShipment.row(0).text(R.id.tvOrderStatus))
        backend.auction.stateOf(buyer).resaleOrders[0]["status"] = 3
        val awaitingReceipt = open(LPZMainOrderActivity::class.java, buyerTab.findViewById(R.id.btnLPZ)).page(2)
        idleUntil { awaitingReceipt.adapter!!.itemCount == 1 }
        awaitingReceipt.row(0).findViewById<View>(R.id.tvPhoneOut).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "收货成功" }
        val received = open(LPZMainOrderActivity::class.java, buyerTab.findViewById(R.id.btnLPZ)).page(3)
        idleUntil { received.adapter!!.itemCount == 1 }
    }

    @Test
    fun aReceiptTheBackendRefusesKeepsTheOrderListed() {
        won(3)
        val awaitingReceipt = myAuctions(4)
        // the page loads at least twice (first refresh, then on being shown): every answer is in before the backend changes
        var answers = 0
        // Each reply that reaches the list fires onChanged, so the count of answers can be matched
        // against the count of requests.
        awaitingReceipt.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { answers++ }
        })
        val loads = { sent("/api/Auction/getAuctionOrder").count { it.str("type") == "4" } }
        // Waits until at least two replies are in and every type-4 request has been answered, so
        // no late reply lands after the status change below.
        idleUntil { answers >= 2 && answers == loads() }
        assertEquals(1, awaitingReceipt.adapter!!.itemCount)
        backend.auction.stateOf(user).orders.single { it["id"] == "77" }["status"] = 4 // received meanwhile elsewhere
        awaitingReceipt.row(0).findViewById<View>(R.id.btnReceipt).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "订单不可收货" }
        assertEquals(1, awaitingReceipt.adapter!!.itemCount)
    }

    @Test
    fun aFullLotTakesNoMoreBidsAndAnEndedLotClosesItsDetails() {
        val list = open(LPProductActivity::class.java, tab<HomeFragment>().findViewById(R.id.btnLP))
        val rows = list.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.adapter!!.itemCount == 3 }
        rows.row(0).findViewById<View>(R.id.btnPay).performClick()
        idleUntil { rows.row(0).text(R.id.tvProgress) == "5/5人" }
        rows.row(0).findViewById<View>(R.id.btnPay).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "参与人数已满" }
        assertEquals("5/5人", rows.row(0).text(R.id.tvProgress))
        assertEquals("已结束", rows.row(2).text(R.id.time5))
        assertEquals(View.INVISIBLE, rows.row(2).findViewById<View>(R.id.btnPay).visibility)

        val ended = open(LPProductDetailsActivity::class.java, rows.row(2))
        idleUntil { ShadowDialog.getLatestDialog() is MessageDialog }
        assertEquals("竞价已结束", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvContent).text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(ended.isFinishing)
    }

    @Test
    fun aWonLotStaysUnpaidWithoutEnoughGoldAndThroughThePaymentStandIns() {
        won(1)
        user.gold = 50.0
        val toPay = myAuctions(2)
        idleUntil { toPay.adapter!!.itemCount == 1 }
        val confirm = open(LPConfirmActivity::class.java, toPay.row(0).findViewById(R.id.btnPay))
        pickAddress(confirm, R.id.addressView)
        for ((choice, message) in listOf(R.id.cbJDPay to "金豆余额不足", R.id.cbALiPay to "用户已取消支付", R.id.cbWXPay to "请先安装微信")) {
            confirm.findViewById<View>(R.id.btnPay).performClick()
            payWith(choice)
            idleUntil { ShadowToast.getTextOfLatestToast() == message }
        }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertTrue(!confirm.isFinishing)
        assertEquals(1, backend.auction.stateOf(user).orders.single()["status"])
    }

    @Test
    fun aPaidLotIsResoldFromItsDetailsOnceWithAPriceOfTwoDecimals() {
        won(2, lot = "101")
        val toShip = myAuctions(3)
        idleUntil { toShip.adapter!!.itemCount == 1 }
        val detail = open(LPOrderDetailActivity::class.java, toShip.row(0))
        idleUntil { detail.findViewById<View>(R.id.tvLPZ).visibility == View.VISIBLE }
        val publish = open(LPZPublishActivity::class.java, detail, R.id.tvLPZ)
        publish.findViewById<View>(R.id.btnSubmit).performClick()
        assertEquals("请填写出售价格", ShadowToast.getTextOfLatestToast())
        val price = publish.findViewById<TextView>(R.id.tvTotalMoney)
        price.append("12.34")
        price.append("5")
        assertEquals("12.34", price.text.toString())
        publish.findViewById<View>(R.id.btnSubmit).performClick()
        idleUntil { publish.isFinishing }
        assertEquals("12.34", sent("/api/Auction/resell").single().str("has_price"))

        val again = open(LPOrderDetailActivity::class.java, myAuctions(3).also { idleUntil { it.adapter!!.itemCount == 1 } }.row(0))
        idleUntil { again.text(R.id.tvName) == "电饭煲" }
        assertEquals(View.GONE, again.findViewById<View>(R.id.tvLPZ).visibility)
    }

    @Test
    fun browsesTheLHCatalogueByCategoryAndBuysAProductInItsSpec() {
        val home = tab<HomeFragment>()
        val catalogue = open(LHMainProductActivity::class.java, home.findViewById(R.id.btnLH))
        // The TabLayout's first child holds one view per tab, and the check waits until the
        // categories reply has built two tabs.
        val tabs = catalogue.findViewById<ViewGroup>(R.id.mTabLayout).getChildAt(0) as ViewGroup
        idleUntil { tabs.childCount == 2 }
        assertEquals("粮油副食", (tabs.getChildAt(1) as TextView).text)
        // Category pages load their own lists: page 1 has three goods, page 0 one.
        val groceries = catalogue.page(1)
        idleUntil { groceries.adapter!!.itemCount == 3 }
        assertEquals("￥39.90", groceries.row(0).text(R.id.tvPrice))
        val fresh = catalogue.page(0)
        idleUntil { fresh.adapter!!.itemCount == 1 }

        val details = open(LHProductDetailsActivity::class.java, fresh.row(0))
        idleUntil { details.text(R.id.tvGoodsName) == "有机西兰花" }
        // This product offers buying only, with no add-to-cart button. Buying opens a spec dialog
        // whose pay button leads to checkout.
        assertEquals(View.GONE, details.findViewById<View>(R.id.rlAdd).visibility)
        details.findViewById<View>(R.id.rlBuy).performClick()
        val spec: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("￥6.0", spec.findViewById<TextView>(R.id.tvPrice).text.toString())
        val checkout = open(ConfirmOrderActivity::class.java, spec.findViewById(R.id.btnPay))
        pickAddress(checkout, R.id.llAddress)
        checkout.findViewById<View>(R.id.tvPay).performClick()
        payWith(R.id.cbJDPay)
        idleUntil { sent("/api/order/placeOnOrder").isNotEmpty() }
        val order = sent("/api/order/placeOnOrder").single()
        // The placed order names the product, the spec "00", to_type "3" and a quantity of 1.
        assertEquals(listOf("103", "00", "3", "1"), listOf("good_id", "spec", "to_type", "num").map { order.str(it) })
    }

    /** The points mall as the home tab opens it. */
    private fun pointsMall(): Pair<IntegralMallActivity, RecyclerView> {
        // The gold-exchange entry on the home tab opens the mall, which starts with two goods.
        val mall = open(IntegralMallActivity::class.java, tab<HomeFragment>().findViewById(R.id.tvGoldExchange))
        val goods = mall.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { goods.adapter!!.itemCount == 2 }
        return mall to goods
    }

    @Test
    fun redeemsAPointsItemIntoAnUnpaidPointsOrder() {
        val (mall, goods) = pointsMall()
        mall.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(1)!!.select()
        idleUntil { goods.adapter!!.itemCount == 1 }
        assertEquals("100积分", goods.row(0).text(R.id.tvPrice))
        mall.findViewById<TabLayout>(R.id.mTabLayout).getTabAt(0)!!.select()
        idleUntil { goods.adapter!!.itemCount == 2 }

        val details = open(IntegralMallDetailsActivity::class.java, goods.row(0))
        idleUntil { details.text(R.id.tvGoodsName) == "抽纸一箱" }
        val redeem = open(RedeemGoodsActivityDialog::class.java, details, R.id.tvRedeemGoods)
        redeem.findViewById<TextView>(R.id.etDescription).text = "2"
        pickAddress(redeem, R.id.llAddress)
        redeem.findViewById<View>(R.id.cbALiPay).performClick()
        redeem.findViewById<View>(R.id.btnOk).performClick()
        // The redeem screen's result is handed to the details screen by hand, because these tests
        // do not forward results between screens.
        shadowOf(details).receiveResult(redeem.intent, shadowOf(redeem).resultCode, shadowOf(redeem).resultIntent)
        idleUntil { ShadowDialog.getLatestDialog() is MessageDialog }
        val done = ShadowDialog.getLatestDialog()
        assertEquals("下单成功，请到兑换中心支付", done.findViewById<TextView>(R.id.tvContent).text.toString())
        done.findViewById<View>(R.id.btnOk).performClick()
        assertTrue(details.isFinishing)
        val order = backend.auction.stateOf(user).pointsOrders.single()
        assertEquals(listOf("2", "400", "10", "1"), listOf("num", "total_amount", "pay_type", "status").map { order[it] })
    }

    /** A points order of this user. */
    private fun pointsOrder(id: String, title: String, status: String) = backend.auction.stateOf(user).pointsOrders.add(
        mutableMapOf("id" to id, "orderno" to "JF$id", "title" to title, "img" to "integral/501.jpg", "num" to "1",
            "total_amount" to "200", "price" to "0.00", "status" to status, "pay_type" to "10", "order_type" to "10",
            "add_time" to "2024-05-01 10:00", "address" to null))

    /** Answers 确定 in the confirm dialog. */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun signsInAndPaysCancelsAndReceivesPointsOrders() {
        pointsOrder("1", "抽纸一箱", "1")
        pointsOrder("2", "洗衣液", "1")
        pointsOrder("3", "数据线", "3")
        // The records screen is opened from the mall's right-hand title button.
        val orders = open(RecordingActivity::class.java, pointsMall().first, R.id.tvRight)
        val rows = orders.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.adapter!!.itemCount == 3 }
        orders.findViewById<View>(R.id.btnSign).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "签到成功" }
        orders.findViewById<View>(R.id.btnSign).performClick()
        idleUntil { ShadowToast.getTextOfLatestToast() == "今日已签到" }

        rows.row(0).findViewById<View>(R.id.btn1).performClick()
        confirm()
        idleUntil { ShadowToast.getTextOfLatestToast() == "用户已取消支付" }
        rows.row(1).findViewById<View>(R.id.btn2).performClick()
        confirm()
        idleUntil { rows.adapter!!.itemCount == 2 }
        assertEquals("订单状态：待收货", rows.row(1).text(R.id.tvStatus))
        rows.row(1).findViewById<View>(R.id.btn1).performClick()
        confirm()
        idleUntil { rows.row(1).text(R.id.tvStatus) == "订单状态：已收货" }

        val details = open(RecordingDetailsActivity::class.java, rows.row(1).findViewById(R.id.llTop))
        idleUntil { details.text(R.id.tvGoodsName) == "数据线" }
        assertEquals("已完成", details.text(R.id.tvStatus))
        assertEquals("JF3", details.text(R.id.tvOrderNum))
    }

    @Test
    fun theRedeemFormRefusesAMissingQuantityOrAddressAndTheBackendMoreThanTheStock() {
        val details = open(IntegralMallDetailsActivity::class.java, pointsMall().second.row(1))
        idleUntil { details.text(R.id.tvStock) == "剩余：2" }
        val redeem = open(RedeemGoodsActivityDialog::class.java, details, R.id.tvRedeemGoods)
        redeem.findViewById<View>(R.id.btnOk).performClick()
        assertEquals("请输入兑换数量", ShadowToast.getTextOfLatestToast())
        redeem.findViewById<TextView>(R.id.etDescription).text = "3"
        redeem.findViewById<View>(R.id.btnOk).performClick()
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast())
        pickAddress(redeem, R.id.llAddress)
        redeem.findViewById<View>(R.id.btnOk).performClick()
        shadowOf(details).receiveResult(redeem.intent, shadowOf(redeem).resultCode, shadowOf(redeem).resultIntent)
        idleUntil { ShadowToast.getTextOfLatestToast() == "库存不足" }
        assertTrue(!details.isFinishing)
        assertTrue(backend.auction.stateOf(user).pointsOrders.isEmpty())
    }
}
