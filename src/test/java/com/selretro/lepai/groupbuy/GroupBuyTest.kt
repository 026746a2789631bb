/*
 * Drives the app's group-buy screens under Robolectric against a test backend, from the main
 * screen's entries through deal details, order confirmation, payment and the order lists. Helpers
 * read shown text by walking the view tree and find the RecyclerView row that holds a text. They
 * start whatever activity the previous screen asked for, using the very intent it sent, so each
 * screen gets the extras the app passes. JUnit builds a fresh instance for each test, so every
 * test gets its own backend, a signed-in user with 1000 gold and a main screen. Tests either click
 * through the UI or seed orders through backend.groupBuy, then check shown text, toasts, dialogs,
 * finishing screens and the parameters the backend received.
 */
package com.selretro.lepai.groupbuy

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Bitmap.CompressFormat.PNG
import android.majiaqi.lib.common.event.BusProvider
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.jpush.im.android.api.JMessageClient
import com.selretro.lepai.R
import com.selretro.lepai.activity.GroupEvaluateActivity
import com.selretro.lepai.activity.GroupEvaluateEditorActivity
import com.selretro.lepai.activity.GroupMemberActivity
import com.selretro.lepai.activity.GroupOrderConfirmActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.ShippingAddressActivity
import com.selretro.lepai.adapter.NewsAlbumAdapter
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.bean.RefreshBus
import com.selretro.lepai.idleUntil
import com.selretro.lepai.jpush.JEvent
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.pin.PinHomeActivity
import com.selretro.lepai.pin.duobao.DuoBaoOrderConfirmActivity
import com.selretro.lepai.pin.duobao.DuoBaoProductDetailActivity
import com.selretro.lepai.pin.order.PinOrderMainActivity
import com.selretro.lepai.pin.order.duobao.DuoBaoOrderDetailActivity
import com.selretro.lepai.pin.order.duobao.log.DuoBaoLogDetailActivity
import com.selretro.lepai.pin.order.shequ.PinOrderDetailActivity
import com.selretro.lepai.pin.order.shequ.log.PinLogDetailActivity
import com.selretro.lepai.pin.order.store.StorePinOrderDetailActivity
import com.selretro.lepai.pin.shequ.PinOrderConfirmActivity
import com.selretro.lepai.pin.shequ.SheQuPinProductDetailActivity
import com.selretro.lepai.pin.store.GroupBuyDetailActivity
import com.selretro.lepai.signedIn
import com.umeng.socialize.ShareAction
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class GroupBuyTest {
    /**
     * Properties initialize in declaration order, so the backend exists before the user signs in
     * and before the main screen is built.
     */
    private val backend = appWithBackend()
    /**
     * Gold payments start from this balance; the lottery test lowers it to trigger the shortfall
     * toast.
     */
    private val user = signedIn().apply { gold = 1000.0 }
    /**
     * setup() takes the activity through create, start and resume, so its views exist for the
     * entry clicks.
     */
    private val main: MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Walks depth-first in child order, and any view that is not VISIBLE drops its whole subtree,
     * so INVISIBLE and GONE text never counts. Buttons and EditTexts are TextViews and are
     * included.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Starts from the decor view, so it covers everything in the window and not just the content
     * area.
     */
    private fun Activity.texts() = texts(window.decorView)

    /**
     * Waits until every wanted text is shown. If idleUntil gives up with IllegalStateException, it
     * rethrows as an AssertionError that names the missing texts and everything shown, so JUnit
     * reports a failure with context.
     */
    private fun Activity.showsAll(vararg wanted: String) = try {
        idleUntil { texts().containsAll(wanted.toList()) }
    } catch (e: IllegalStateException) {
        throw AssertionError("${wanted.filter { it !in texts() }} not in ${texts()}")
    }

    /**
     * Pre-order search that checks the view itself before its children and returns the first
     * match, or null when a leaf or a whole subtree fails the test.
     */
    private fun find(view: View, test: (View) -> Boolean): View? = if (test(view)) view else (view as? ViewGroup)
        ?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it), test) } }

    /**
     * Matches the whole text exactly; the !! throws when no view shows it.
     */
    private fun View.withText(text: String) = find(this) { it is TextView && it.text.toString() == text }!!

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The list row showing the text. */
    private fun Activity.row(text: String): View {
        // Climbs from the text's view until its parent is a RecyclerView, so the result is the
        // list's item view. If the text lies outside any list, the climb reaches the window root,
        // whose parent is not a View, and the cast throws.
        var view = window.decorView.withText(text)
        while (view.parent !is RecyclerView) view = view.parent as View
        return view
    }

    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /** The screen this one started, started as the app starts it. */
    private fun <T : Activity> Activity.opened(cls: Class<T>): T {
        // nextStartedActivity removes the oldest unconsumed intent from the queue, so each call
        // consumes one start and the next call sees the following one.
        val intent = shadowOf(this).nextStartedActivity
        // Checks the class before building, so a wrong navigation fails with both class names
        // instead of building the wrong screen.
        assertEquals(cls.name, intent.component!!.className)
        // Building with the captured intent hands the new screen the extras the app attached.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /**
     * apply returns the clicked screen itself, so the started intent is read from that screen's
     * queue.
     */
    private fun <T : Activity> Activity.openBy(id: Int, cls: Class<T>): T = apply { click(id) }.opened(cls)

    private fun <T : Activity> Activity.openRow(text: String, cls: Class<T>): T {
        // Waits first, because row() throws at once when the text is not yet shown.
        showsAll(text)
        row(text).performClick()
        return opened(cls)
    }

    private fun <T : Activity> fromMain(entry: Int, cls: Class<T>): T {
        // The entry view may not be in the main screen's tree right after setup, so this waits
        // until findViewById returns it.
        idleUntil { main.findViewById<View>(entry) != null }
        return main.openBy(entry, cls)
    }

    private fun pinHome() = fromMain(R.id.tvGroupZone, PinHomeActivity::class.java)

    /** The store deals of the 美食 tab, with the 洗车 tab's beside it. */
    private fun storeDeals() = pinHome().apply { showsAll("美食"); window.decorView.withText("美食").performClick() }

    /**
     * The order list is reached from the main screen's btnGroup entry.
     */
    private fun myOrders() = fromMain(R.id.btnGroup, PinOrderMainActivity::class.java)

    /** Picks an address on the order screen, as the address list hands it back. */
    private fun Activity.pickAddress() {
        // The click starts the address list. That screen is never built; its result is fed
        // straight back below.
        click(R.id.addressView)
        val address = MyAddressEntity.DataBean().apply {
            id = 7; name = "张三"; phone = "13900000000"; sca_name = "广东省广州市"; address = "天河路1号"
        }
        // Pairs the intent just started with request code 1001 and an address extra, as if the
        // list returned it. The id 7 comes back later as the address_id the order calls send.
        shadowOf(this).receiveResult(shadowOf(this).nextStartedActivity, 1001, Intent().putExtra("address", address))
    }

    /** Pays on the store order screen with the pay type's box in the pay dialog. */
    private fun GroupOrderConfirmActivity.payWith(box: Int) {
        // The pay button opens a dialog. In the latest dialog the box chooses the pay type and
        // tvPay confirms.
        click(R.id.btnPay)
        ShadowDialog.getLatestDialog().apply {
            findViewById<View>(box).performClick()
            findViewById<View>(R.id.tvPay).performClick()
        }
    }

    /**
     * Looks only at the latest toast, so an earlier toast with the same text still counts if no
     * newer toast has replaced it.
     */
    private fun toastSays(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /**
     * With no dialog or no tvContent the chain yields null and keeps waiting.
     */
    private fun dialogSays(text: String) =
        idleUntil { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tvContent)?.text == text }

    @Test
    fun groupBuyHomeShowsItsThreeSectionsAndEachCategoryItsOwnDeals() {
        val home = storeDeals()
        // Texts from all three sections and both category tabs must show together.
        home.showsAll("商家拼团", "社区拼团", "拼团夺宝", "洗车", "双人火锅套餐", "￥88.0", "精致洗车一次",
            "东北大米10斤装", "4/10人", "蓝牙耳机")
        // A row's parent is its RecyclerView, so these checks show that the hot-pot deal and the
        // car-wash deal sit in separate lists.
        assertFalse(texts(home.row("双人火锅套餐").parent as View).contains("精致洗车一次"))
        assertFalse(texts(home.row("精致洗车一次").parent as View).contains("双人火锅套餐"))
    }

    @Test
    fun storeGroupBuyOpensADealItsGroupsAndReviewsAndPaysInGold() {
        val home = storeDeals()
        val detail = home.openRow("双人火锅套餐", GroupBuyDetailActivity::class.java)
        // The deal shows two of its three groups' starters; the third starter, 老李, appears only on
        // the full group list.
        detail.showsAll("3人在拼团，可以直接参与", "鸳鸯锅底", "小王", "阿花", "锅底很香，肥牛新鲜", "天河路88号")
        assertFalse(detail.texts().contains("老李"))
        detail.openBy(R.id.moreGroup, GroupMemberActivity::class.java).showsAll("小王", "阿花", "老李")
        detail.openBy(R.id.moreEvaluate, GroupEvaluateActivity::class.java).showsAll("分量足，划算")

        val confirm = detail.openBy(R.id.btnGroupPay, GroupOrderConfirmActivity::class.java)
        confirm.showsAll("双人火锅套餐", "88.0")
        confirm.pickAddress()
        // The cbJDPay box leads to a successful payment here, while the cbALiPay box ends as
        // cancelled in the next test.
        confirm.payWith(R.id.cbJDPay)
        toastSays("支付成功")
        // A successful payment finishes both the confirm screen and the detail screen beneath it.
        assertTrue(confirm.isFinishing && detail.isFinishing)
        val sent = backend.calls("/api/Groupbuying/groupPlace").last()
        // The picked address's id 7 arrives as address_id next to the values of the other order
        // parameters.
        assertEquals(listOf("1", "0", "1", "1", "7"),
            listOf("type", "site_id", "pay_type", "group_id", "address_id").map { sent.str(it) })
        // Reopened from the list, the deal's group count has gone from 3 to 4.
        home.openRow("双人火锅套餐", GroupBuyDetailActivity::class.java).showsAll("4人在拼团，可以直接参与")
    }

    @Test
    fun dealWithFewGroupsHidesTheLinksJoiningItsLastPlaceFillsTheGroupAndAlipayStaysUnpaid() {
        val home = storeDeals()
        val detail = home.openRow("精致洗车一次", GroupBuyDetailActivity::class.java)
        detail.showsAll("小周", "洗得很干净")
        // With few groups, the "more" links are INVISIBLE, which keeps their space, rather than
        // GONE.
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.moreGroup).visibility)
        assertEquals(View.INVISIBLE, detail.findViewById<View>(R.id.moreEvaluate).visibility)

        detail.row("小周").findViewById<View>(R.id.joinGroup).performClick()
        // This Alipay attempt ends with the cancel toast and the confirm screen stays open; it is
        // kept to pay again once the group is full.
        val alipay = detail.opened(GroupOrderConfirmActivity::class.java).apply { pickAddress(); payWith(R.id.cbALiPay) }
        toastSays("用户已取消支付")
        assertFalse(alipay.isFinishing)

        // A second join, paid with cbJDPay, succeeds and takes the group's last place.
        detail.row("小周").findViewById<View>(R.id.joinGroup).performClick()
        detail.opened(GroupOrderConfirmActivity::class.java).apply { pickAddress(); payWith(R.id.cbJDPay) }
        toastSays("支付成功")
        val order = myOrders().apply { showsAll("精致洗车一次") }.row("精致洗车一次")
        assertEquals(listOf("待发货", "19.90"), listOf(order.text(R.id.orderState), order.text(R.id.price)))

        // Paying on the first confirm screen, still open, is now refused because the second
        // payment filled the group.
        alipay.payWith(R.id.cbJDPay)
        toastSays("该团已满")
        // The full group drops off the deal: the count reads 0 and its starter is gone.
        val full = home.openRow("精致洗车一次", GroupBuyDetailActivity::class.java).apply { showsAll("0人在拼团，可以直接参与") }
        assertFalse(full.texts().contains("小周"))
    }

    @Test
    fun whenASecondAccountFillsTheGroupTheStartersOrderIsNoLongerWaiting() {
        // Seeds an order for the signed-in user directly through the backend; the returned map's
        // id is the order id, shown in lists with the GB prefix.
        val started = backend.groupBuy.place(user, "1", "0", "2")!!["id"] as String
        // The test switches the TOKEN preference to choose which account the app acts as, and
        // switches it back before reading the starter's orders.
        val second = backend.accounts.add("13500000024", "secret").apply { gold = 1000.0 }
        SPUtils.putString("TOKEN", second.token!!)
        val detail = storeDeals().openRow("精致洗车一次", GroupBuyDetailActivity::class.java)
        // The group's row is found by the starter's phone number.
        detail.showsAll(user.tel)
        detail.row(user.tel).findViewById<View>(R.id.joinGroup).performClick()
        detail.opened(GroupOrderConfirmActivity::class.java).apply { pickAddress(); payWith(R.id.cbJDPay) }
        toastSays("支付成功")

        SPUtils.putString("TOKEN", user.token!!)
        val orders = myOrders().apply { showsAll("编号：GB$started") }
        assertEquals("待发货", orders.row("编号：GB$started").text(R.id.orderState))
    }

    @Test
    fun communityGroupBuyShowsTheCountdownAndOrders() {
        val detail = pinHome().openRow("东北大米10斤装", SheQuPinProductDetailActivity::class.java)
        // The countdown text must contain 天 as well as the prices and the participant count.
        detail.showsAll("当季新米，社区团长配送", "参与人数  4/10", "￥55.00", "￥59.00", "￥39.90")
        assertTrue(detail.findViewById<TextView>(R.id.tvEndTime).text.contains("天"))

        val confirm = detail.openBy(R.id.btnGroupPay, PinOrderConfirmActivity::class.java)
        confirm.showsAll("东北大米10斤装", "x1", "39.90")
        // Paying with no address shows a toast and starts the address list. The check below
        // consumes that start, so pickAddress then reads its own intent and not this one.
        confirm.click(R.id.btnPay)
        assertEquals("请选择收获地址", ShadowToast.getTextOfLatestToast())
        assertEquals(ShippingAddressActivity::class.java.name,
            shadowOf(confirm).nextStartedActivity.component!!.className)
        confirm.pickAddress()
        confirm.click(R.id.btnPay)
        toastSays("支付成功")
        assertTrue(confirm.isFinishing && detail.isFinishing)
        assertEquals("7", backend.calls("/api/Participate/place").last().str("address_id"))
    }

    @Test
    fun endedCommunityProductSaysSoAndCloses() {
        // This product's activity has ended, so the screen shows a dialog, and its OK button
        // closes the screen.
        val ended = pinHome().openRow("土鸡蛋30枚", SheQuPinProductDetailActivity::class.java)
        dialogSays("商品活动已结束")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(ended.isFinishing)
    }

    @Test
    fun lotteryGroupBuyOrdersArePaidInGold() {
        // 5 gold is below the 9.90 price, which gives the shortfall toast. After topping up to 10,
        // the payment succeeds and leaves 10 − 9.90 = 0.1.
        user.gold = 5.0
        val detail = pinHome().openRow("蓝牙耳机", DuoBaoProductDetailActivity::class.java)
        detail.showsAll("满5人开奖，一人得宝", "参与人数  2/5", "￥9.90")
        val confirm = detail.openBy(R.id.btnGroupPay, DuoBaoOrderConfirmActivity::class.java)
        confirm.pickAddress()
        confirm.click(R.id.btnPay)
        toastSays("金豆余额不足")
        user.gold = 10.0
        confirm.click(R.id.btnPay)
        toastSays("支付成功")
        assertTrue(confirm.isFinishing && detail.isFinishing)
        assertEquals("1", backend.calls("/api/Treasure/place").last().str("id"))
        assertEquals(0.1, user.gold, 0.001)
    }

    @Test
    fun myGroupBuyOrdersShowTheirDetailsLogsAndLogistics() {
        // Seeds a store order, a community order and a lottery order. ship moves the lottery order
        // on to 待收货.
        val store = backend.groupBuy.place(user, "1", "31", "1")!!["id"]
        val community = backend.groupBuy.placePin(user, "Participate", "1", "7")!!["id"]
        val lottery = backend.groupBuy.placePin(user, "Treasure", "1", "7")!!["id"] as String
        backend.groupBuy.ship(lottery)
        val orders = myOrders()
        // Each community and lottery order appears twice, as a PT row and a PO row with the same
        // id.
        orders.showsAll("编号：GB$store", "编号：PT$community", "编号：PO$community", "编号：PO$lottery")
        // Store rows show their state in orderState, while lottery rows use tvStatus.
        assertEquals("拼团中", orders.row("编号：GB$store").text(R.id.orderState))
        assertEquals("待收货", orders.row("编号：PO$lottery").text(R.id.tvStatus))

        val detail = orders.openRow("编号：GB$store", StorePinOrderDetailActivity::class.java)
        detail.showsAll("双人火锅套餐", "拼团人数【2/3】", "拼团中")
        // tvRight shares the order; the shared link carries invite_code 100000 + user.id, e.g.
        // 100005 for user 5.
        detail.click(R.id.tvRight)
        idleUntil { ShareAction.last?.media?.url == "http://shop.example/share?invite_code=${100000 + user.id}" }
        orders.openRow("编号：PT$community", PinLogDetailActivity::class.java)
            .showsAll("东北大米10斤装", "成员信息（1/10）", "未成团")
        orders.openRow("编号：PO$community", PinOrderDetailActivity::class.java).showsAll("待发货", "PT$community")
        orders.openRow("编号：PT$lottery", DuoBaoLogDetailActivity::class.java).showsAll("蓝牙耳机", "成员信息（1/5）")
        orders.openRow("编号：PO$lottery", DuoBaoOrderDetailActivity::class.java).showsAll("蓝牙耳机", "待收货")

        val row = orders.row("编号：PO$lottery")
        // The logistics page is started through the application context, so its intent is read
        // from the application's shadow; the url carries the order id and order_type 4.
        row.findViewById<View>(R.id.btnWuLiu).performClick()
        assertEquals("http://app.example/index/Login/kuaidi?order_id=$lottery&order_type=4",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getStringExtra("url"))
        // Confirming receipt shows the toast and removes the lottery's PO row from the list.
        row.findViewById<View>(R.id.btn).performClick()
        toastSays("已确认收货")
        assertFalse(orders.texts().contains("编号：PO$lottery"))
    }

    @Test
    fun reviewOfACompletedOrderUploadsItsPhotoWithProgress() {
        // Seeds an order and verifies it, which makes the list offer 去评价 on it.
        val id = backend.groupBuy.place(user, "2", "0", "2")!!["id"] as String
        backend.groupBuy.verify(id)
        val orders = myOrders().apply { showsAll("去评价") }
        orders.row("编号：GB$id").findViewById<View>(R.id.btn).performClick()
        val editor = orders.opened(GroupEvaluateEditorActivity::class.java)
        editor.showsAll("订单号：GB$id")
        editor.findViewById<TextView>(R.id.remark).text = "很好吃"

        val album = editor.findViewById<GridView>(R.id.albumResult)
        // Tapping the first album cell opens a chooser dialog, and 相册选择 starts the picker. Its
        // result is faked with an 8x8 PNG written to the cache dir.
        album.performItemClick(album.getChildAt(0), 0, 0)
        ShadowDialog.getLatestDialog().window!!.decorView.withText("相册选择").performClick()
        val photo = File(editor.cacheDir, "dish.png").apply {
            outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(PNG, 100, it) }
        }
        shadowOf(editor).receiveResult(shadowOf(editor).nextStartedActivity, Activity.RESULT_OK,
            Intent().setData(Uri.fromFile(photo)))
        // The album's adapter now holds exactly the one picked photo.
        assertEquals(1, (album.adapter as NewsAlbumAdapter).list.size)

        editor.click(R.id.tvSave)
        toastSays("评价成功")
        assertTrue(editor.isFinishing)
        // the upload reported its progress (the loading text shows it unless the answer comes first)
        assertTrue(ShadowLog.getLogsForTag("XLog").any { it.msg.startsWith("soFarBytes = ") })
        // The multipart body must hold the remark text and a file part named img.
        val body = backend.calls("/api/Groupbuying/groupEvaluate").last().body
        assertTrue(body.contains("很好吃") && body.contains("name=\"img\";filename="))
        // The new review then shows on the deal beside the existing one.
        storeDeals().openRow("精致洗车一次", GroupBuyDetailActivity::class.java).showsAll("很好吃", "洗得很干净")
    }

    @Test
    fun onlyTheVerificationOfThisOrderSaysItWasUsed() {
        val id = backend.groupBuy.place(user, "2", "0", "2")!!["id"] as String
        val detail = myOrders().openRow("编号：GB$id", StorePinOrderDetailActivity::class.java)
        detail.showsAll("单独购买", "待发货")
        // Counts the dialogs before posting two unrelated events: a location result, and a
        // verification success for a different order id.
        val shown = ShadowDialog.getShownDialogs().size
        BusProvider.getBus().post(RefreshBus(RefreshBus.locationResult))
        BusProvider.getBus().post(RefreshBus(RefreshBus.groupVerificationSuccess, "other"))
        idleUntil { true }
        assertEquals(shown, ShadowDialog.getShownDialogs().size)
        assertFalse(detail.isFinishing)

        backend.groupBuy.verify(id)
        // The messaging client must be signed in under the user id zero-padded to nine digits,
        // e.g. id 42 gives 000000042, before the push is sent.
        idleUntil { JMessageClient.getMyInfo()?.userName == String.format("%09d", user.id) }
        JEvent.pushGroupSuccess(user.id.toString(), id) // as the shop's scan sends it
        // Only the verification of this order brings up 使用成功, and its OK button finishes the
        // detail screen.
        dialogSays("使用成功")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(detail.isFinishing)
    }
}
