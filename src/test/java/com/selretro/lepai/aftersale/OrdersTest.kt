/*
 * Robolectric tests that drive the order and after-sale screens against the shared backend and
 * check both what the screens show and what the backend state holds afterwards. Each test signs in
 * a new user, seeds orders or after-sale records straight into the backend's lists, and starts a
 * screen. Because replies arrive on other threads, every read of the screen waits in idleUntil.
 * The small helpers start and follow screens, lay lists out so their rows exist, press the
 * positive button of the latest dialog, and feed an album photo back as an activity result.
 */
package com.selretro.lepai.aftersale

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import backend.Address
import backend.AfterSaleRecord
import backend.Order
import backend.OrderGood
import backend.User
import com.google.android.material.tabs.TabLayout
import com.selretro.lepai.R
import com.selretro.lepai.activity.AfterServiceActivity
import com.selretro.lepai.activity.AfterServiceDetailsActivity
import com.selretro.lepai.activity.BaseWebActivity
import com.selretro.lepai.activity.MyOrderActivity
import com.selretro.lepai.activity.OrderDetailsActivity
import com.selretro.lepai.activity.OrderEvaluationActivity
import com.selretro.lepai.activity.OrderReturnsActivity
import com.selretro.lepai.activity.RedPacketActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    /**
     * JUnit builds a new instance for each test, so this runs once per test: it hands EasyCore
     * this test's Application and clears FileProvider's roots before any screen starts.
     */
    private val backend = appWithBackend()
    /**
     * Read each time rather than stored, so it is always the Application Robolectric made for the
     * running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** An order of the user's, as checkout leaves it in the shop's state; to_type 3 goods carry red packets. */
    private fun order(user: User, status: String, payType: Int = 2, total: String = "18.00", toType: Int = 1, pickup: Boolean = false): Order {
        // The counter is shared by every test in the run because the backend and its order list
        // outlive each test. The good takes id + 1.
        val id = ids.incrementAndGet()
        // The address reuses the order's id. A pickup order gets 1 instead of 2 and no address
        // (takeUnless), which leaves only the pick_name/pick_tel map for the screens.
        val address = Address(id, user.id).apply { name = "张三"; phone = "13800000000"; sca_name = "山东省济南市"; address = "经十路9号" }
        // Adding the order to backend.shop.orders is all it takes for list and detail calls to
        // return it. The single good is 2 × "9.00", which matches the default total "18.00".
        return Order(id, user.id, status, payType, total, 1, "示例果蔬店", if (pickup) 1 else 2, address.takeUnless { pickup },
            mapOf("pick_name" to "李四", "pick_tel" to "13900000000"), "不要辣",
            listOf(OrderGood(id + 1, id, "101", "红富士苹果", "0", "goods/apple.jpg", 2, "9.00", 1, toType))
        ).also { backend.shop.orders.add(it) }
    }

    /**
     * setup() takes the activity through create, start and resume. The default intent has no
     * extras, so screens that read a "type" or "id" need an explicit intent.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    /** The screen the last startActivity asked for, started. */
    private fun <T : Activity> Activity.follow(type: Class<T>): T {
        // Pops the intent this activity last started. The class check fails the test early when a
        // tap opens the wrong screen. The same intent, extras included, then starts the next
        // screen.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return start(type, intent)
    }

    private fun <V : View> V.layOut(): V = apply {
        // A 1080-wide exact, 6000-high at-most measure followed by layout is what makes a
        // RecyclerView bind view holders here, because no frame lays views out in these tests.
        measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(6000, MeasureSpec.AT_MOST))
        layout(0, 0, measuredWidth, measuredHeight)
    }

    /**
     * Counts adapter items, so it works before any layout and while the rows are still unbound.
     */
    private fun Activity.rows() = findViewById<RecyclerView>(R.id.dataView).adapter!!.itemCount

    private fun Activity.row(position: Int): View {
        val list = findViewById<RecyclerView>(R.id.dataView)
        // Lays the list out again on each try, because items from a late reply are bound only at
        // the next layout. It fails after idleUntil's timeout if the position never appears.
        idleUntil { list.layOut().findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun View.tap(id: Int) = findViewById<View>(id).performClick()

    /**
     * Selecting a tab makes the screen reload its list, with the tab position sent as the
     * request's type (see the tab(4) check below).
     */
    private fun Activity.tab(position: Int) = findViewById<TabLayout>(R.id.mTabLayout).getTabAt(position)!!.select()

    /** The first view here or below that matches. */
    private fun View.find(match: (View) -> Boolean): View? = if (match(this)) this else
        (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).find(match) } }

    /**
     * Works only while the latest dialog is an AlertDialog; any other dialog fails the cast.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /**
     * Compares only the latest toast, so it waits until the expected text is the most recent one
     * shown.
     */
    private fun toastIs(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Picks one photo from the album, through the screen's add cell and its choice sheet. */
    private fun pickPhoto(screen: Activity) {
        val grid = screen.findViewById<GridView>(R.id.albumResult)
        // With no photos chosen, the grid holds exactly one cell, the add cell. Waiting for it
        // means the adapter has been laid out before it is clicked.
        idleUntil { grid.layOut().childCount == 1 }
        grid.performItemClick(grid.getChildAt(0), 0, 0)
        // The add cell opens a choice sheet, and the album entry is found by its visible text.
        ShadowDialog.getLatestDialog().window!!.decorView.find { it is TextView && it.text == "相册选择" }!!.performClick()
        // Pops the picker request so that the result below is matched to it.
        val picker = shadowOf(screen).nextStartedActivityForResult
        val photo = File(app.cacheDir, "photo.jpg")
        // A real 8×8 JPEG in the cache dir gives the screen a readable file to decode or upload.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Delivers RESULT_OK with the file's Uri to the screen's onActivityResult, as the album
        // would.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    @Test
    fun myOrdersPayCancelConfirmReceiptLogisticsAndRedPackets() {
        val user = signedIn()
        val unpaid = order(user, "1")
        val shipped = order(user, "3")
        val received = order(user, "4", toType = 3)
        val list = start(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("type", 0))
        idleUntil { list.rows() == 3 }
        assertEquals(listOf("已收货", "待收货", "待付款"), (0..2).map { list.row(it).text(R.id.tvOrderStatus) })

        list.row(2).tap(R.id.btnSend)
        confirm()
        toastIs("用户已取消支付")
        assertEquals(unpaid.id.toString(), backend.calls("/api/order/orderPay").last().str("order_id"))
        list.row(2).tap(R.id.btnCancel)
        confirm()
        idleUntil { list.row(2).text(R.id.tvOrderStatus) == "订单关闭" }
        list.row(1).tap(R.id.btnSend)
        confirm()
        idleUntil { list.row(1).text(R.id.tvOrderStatus) == "已收货" }
        assertEquals(listOf("9", "4"), listOf(unpaid.status, shipped.status))

        list.row(0).tap(R.id.btnWuLiu)
        // The logistics page is started from the application, not from the list, so the intent is
        // read from the application's queue.
        shadowOf(app).nextStartedActivity.also {
            assertEquals(BaseWebActivity::class.java.name, it.component!!.className)
            assertTrue(it.getStringExtra("url")!!.endsWith("kuaidi?order_id=${received.id}&order_type=1"))
        }
        assertEquals("红包总量：2", list.row(0).text(R.id.tvTotal))
        list.row(0).tap(R.id.tvRed)
        shadowOf(list).nextStartedActivity.also {
            assertEquals(RedPacketActivity::class.java.name, it.component!!.className)
            assertEquals(received.id.toString(), it.getStringExtra("orderId"))
        }

        // Tab 4 asks for type "4", and the two status-4 orders come back: the one received above
        // and the one created received.
        list.tab(4)
        idleUntil { list.rows() == 2 && backend.calls("/api/order/getOrderList").last().str("type") == "4" }
    }

    @Test
    fun orderDetailsOfferTheActionsOfTheirStatus() {
        val user = signedIn()
        val shipped = order(user, "2", payType = 3)
        val sent = order(user, "3", pickup = true)
        val list = start(MyOrderActivity::class.java)
        idleUntil { list.rows() == 2 }

        list.row(1).tap(R.id.rlDetails)
        val details = list.follow(OrderDetailsActivity::class.java)
        idleUntil { details.text(R.id.tvStatus) == "待发货" }
        assertEquals(listOf("张三", "山东省济南市经十路9号", "微信支付", shipped.orderno), listOf(R.id.tvName, R.id.tvAddress, R.id.tvPayType, R.id.tvOrderNum).map { details.text(it) })
        assertEquals("红富士苹果", details.row(0).text(R.id.tvTitle))
        assertEquals("申请退款", details.text(R.id.tvBtn1))
        details.findViewById<View>(R.id.tvBtn1).performClick()
        shadowOf(details).nextStartedActivity.also {
            assertEquals(OrderReturnsActivity::class.java.name, it.component!!.className)
            assertEquals(shipped.id.toString(), it.getStringExtra("id"))
        }

        list.row(0).tap(R.id.rlDetails)
        val pickup = list.follow(OrderDetailsActivity::class.java)
        idleUntil { pickup.text(R.id.tvStatus) == "待收货" }
        assertEquals("李四", pickup.text(R.id.etName))
        pickup.findViewById<View>(R.id.tvBtn1).performClick()
        confirm()
        toastIs("已确认收货")
        assertTrue(pickup.isFinishing)
        idleUntil { list.row(0).text(R.id.tvOrderStatus) == "已收货" }
        assertEquals("4", sent.status)

        list.row(0).tap(R.id.rlDetails)
        val received = list.follow(OrderDetailsActivity::class.java)
        idleUntil { received.text(R.id.tvStatus) == "待评价" }
        assertEquals(View.GONE, received.findViewById<View>(R.id.tvBtn2).visibility) // refund after receipt is left off
        received.findViewById<View>(R.id.tvBtn1).performClick()
        assertEquals(sent.id.toString(), shadowOf(received).nextStartedActivity.getStringExtra("id"))
    }

    @Test
    fun evaluatingAReceivedOrderWithTextRatingAndAPhoto() {
        val user = signedIn()
        val received = order(user, "4")
        val list = start(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("type", 4))
        idleUntil { list.rows() == 1 }
        list.row(0).tap(R.id.btnSend)
        val evaluation = list.follow(OrderEvaluationActivity::class.java)
        assertEquals("订单号：${received.orderno}", evaluation.text(R.id.tvOrderNo))

        evaluation.findViewById<EditText>(R.id.remark).setText("很新鲜")
        evaluation.findViewById<RatingBar>(R.id.ratingBar).rating = 4f
        pickPhoto(evaluation)
        evaluation.findViewById<View>(R.id.tvSave).performClick()
        toastIs("评价成功")
        assertTrue(evaluation.isFinishing)
        val saved = backend.afterSale.evaluations.single { it.order_id == received.id }
        assertEquals(listOf("很新鲜", "4.0", 1), listOf(saved.content, saved.score, saved.imgs.size))
        idleUntil { list.rows() == 0 }
        assertEquals("5", received.status)
    }

    @Test
    fun askingForARefundWithAReasonAndAPhoto() {
        val user = signedIn()
        val shipped = order(user, "2")
        val details = start(OrderDetailsActivity::class.java, Intent(app, OrderDetailsActivity::class.java).putExtra("id", shipped.id.toString()))
        idleUntil { details.text(R.id.tvStatus) == "待发货" }
        details.findViewById<View>(R.id.tvBtn1).performClick()
        val returns = details.follow(OrderReturnsActivity::class.java)
        assertEquals("¥18.00", returns.text(R.id.tvOrderPrice))

        returns.findViewById<EditText>(R.id.remark).setText("买错了")
        pickPhoto(returns)
        returns.findViewById<View>(R.id.tvSave).performClick()
        toastIs("申请成功")
        assertTrue(returns.isFinishing && details.isFinishing)
        val record = backend.afterSale.records.single { it.order_id == shipped.id }
        assertEquals(listOf(-1, "买错了", 1), listOf(record.status, record.info, record.imgs.size))
    }

    @Test
    fun afterSaleTabsCancelDeleteCourierNumberAndDetails() {
        val user = signedIn()
        // The record with the default status shows as still applying. Status -5 shows as waiting
        // for a courier number, and status -3 is left out of the first tab and appears only on tab
        // 1.
        val applying = AfterSaleRecord(ids.incrementAndGet(), user.id, order(user, "2"), "买错了", listOf()).also { backend.afterSale.records.add(it) }
        val agreed = AfterSaleRecord(ids.incrementAndGet(), user.id, order(user, "4"), "坏了", listOf("http://shop.example/a.jpg"))
            .also { it.status = -5; backend.afterSale.records.add(it) }
        AfterSaleRecord(ids.incrementAndGet(), user.id, order(user, "4"), "不想要了", listOf()).also { it.status = -3; backend.afterSale.records.add(it) }
        val screen = start(AfterServiceActivity::class.java)
        idleUntil { screen.rows() == 2 }
        // Newest first: the -5 record is row 0 and the applying one is row 1.
        assertEquals(listOf("待填写物流单号", "售后申请中"), (0..1).map { screen.row(it).text(R.id.tvOrderStatus) })

        // tvCancel acts by status. On an applying record the first confirm cancels it, and on a
        // cancelled one the second confirm deletes it from the backend.
        screen.row(1).tap(R.id.tvCancel)
        confirm()
        idleUntil { screen.row(1).text(R.id.tvOrderStatus) == "售后已取消" }
        screen.row(1).tap(R.id.tvCancel)
        confirm()
        idleUntil { screen.rows() == 1 }
        assertTrue(applying !in backend.afterSale.records)

        // On the -5 record tvCancel opens a dialog with a text field. Confirming a number moves
        // the record on to waiting for refund.
        screen.row(0).tap(R.id.tvCancel)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        (dialog.window!!.decorView.find { it is EditText } as EditText).setText("SF123")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { screen.row(0).text(R.id.tvOrderStatus) == "售后待退款" }

        screen.row(0).tap(R.id.rlDetails)
        val details = screen.follow(AfterServiceDetailsActivity::class.java)
        idleUntil { details.text(R.id.tvStatus) == "售后待退款" }
        assertEquals(listOf("物流单号：SF123", "退货原因：坏了"), listOf(details.text(R.id.tvRecordNo), details.text(R.id.tvInfo)))
        assertEquals("x2", details.row(0).text(R.id.tvGoodsNum))
        // The details screen fetches the record by id through explainInfo, and it shows the good's
        // quantity 2 as "x2".
        assertEquals(agreed.id.toString(), backend.calls("/api/order/explainInfo").last().str("record_id"))

        screen.tab(1)
        idleUntil { screen.rows() == 1 && screen.row(0).text(R.id.tvOrderStatus) == "售后已驳回" }
    }

    @Test
    fun goldPaysOnlyWhenItCoversTheTotal() {
        val user = signedIn()
        val unpaid = order(user, "1", payType = 1, total = "30.00")
        user.gold = 10.0
        val list = start(MyOrderActivity::class.java, Intent(app, MyOrderActivity::class.java).putExtra("type", 1))
        idleUntil { list.rows() == 1 }
        list.row(0).tap(R.id.btnSend)
        confirm()
        toastIs("金豆余额不足")

        user.gold = 50.0
        list.row(0).tap(R.id.btnSend)
        confirm()
        toastIs("支付成功")
        idleUntil { list.rows() == 0 }
        assertEquals("2", unpaid.status)
        assertEquals(20.0, user.gold, 0.001)
    }

    @Test
    fun refundsWantAReasonAndOneOpenRequestAndTheCourierStepANumber() {
        val user = signedIn()
        val shipped = order(user, "2")
        val returns = start(OrderReturnsActivity::class.java, Intent(app, OrderReturnsActivity::class.java).putExtra("id", shipped.id.toString()))
        returns.findViewById<View>(R.id.tvSave).performClick()
        toastIs("请填写您的退货原因")
        returns.findViewById<EditText>(R.id.remark).setText("买错了")
        returns.findViewById<View>(R.id.tvSave).performClick()
        toastIs("申请成功")
        val again = start(OrderReturnsActivity::class.java, Intent(app, OrderReturnsActivity::class.java).putExtra("id", shipped.id.toString()))
        again.findViewById<EditText>(R.id.remark).setText("还是买错了")
        again.findViewById<View>(R.id.tvSave).performClick()
        toastIs("该订单售后处理中")
        assertEquals(1, backend.afterSale.records.count { it.order_id == shipped.id })

        backend.afterSale.records.single { it.order_id == shipped.id }.status = -5
        val screen = start(AfterServiceActivity::class.java)
        idleUntil { screen.rows() == 1 }
        screen.row(0).tap(R.id.tvCancel)
        confirm()
        toastIs("请填写快递单号")
        assertEquals(-5, backend.afterSale.records.single { it.order_id == shipped.id }.status)
    }

    companion object {
        /**
         * The counter is shared by orders and after-sale records across every test, because the
         * backend keeps all of them for the whole run.
         */
        private val ids = AtomicInteger(900000)
    }
}
