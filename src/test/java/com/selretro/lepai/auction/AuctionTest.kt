package com.selretro.lepai.auction

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.selretro.lepai.R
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
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.bean.MyAddressEntity
import com.selretro.lepai.fragment.HomeFragment
import com.selretro.lepai.fragment.PersonalFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.signedIn
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AuctionTest {
    private val backend = appWithBackend()
    private val user = signedIn()

    /** A tab of the main screen, as the app shows it after sign-in. */
    private inline fun <reified F : Fragment> tab(): Pair<Activity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return main to main.supportFragmentManager.fragments.filterIsInstance<F>().single().requireView()
    }

    /** Clicks a view and opens the screen it starts (once the backend has answered, where the app asks first). */
    private fun <A : Activity> open(cls: Class<A>, view: View): A {
        view.performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication())
        var intent: Intent? = null
        idleUntil {
            intent = generateSequence { started.nextStartedActivity }.firstOrNull { it.component?.className == cls.name }
            intent != null
        }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun <A : Activity> open(cls: Class<A>, from: Activity, id: Int) = open(cls, from.findViewById(id))

    /** Lays a view out on a tall screen, as a frame would. */
    private fun <V : View> V.laidOut(): V = apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 6000)
    }

    /** Shows page i of a screen's pager and answers its list. */
    private fun FragmentActivity.page(i: Int): RecyclerView {
        val pager = findViewById<ViewPager>(R.id.mViewPager).laidOut().apply { currentItem = i }
        return (pager.adapter as FragmentPagerAdapter).getItem(i).requireView().findViewById(R.id.dataView)
    }

    /** Row i of a list. */
    private fun RecyclerView.row(i: Int): View = laidOut().findViewHolderForAdapterPosition(i)!!.itemView

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The address screen in pick mode answering with an address. */
    private fun pickAddress(screen: Activity) {
        val address = MyAddressEntity.DataBean().apply { id = 7; name = "张三"; phone = "13700001111"; sca_name = "北京市"; address = "长安街1号" }
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivity, 1001, Intent().putExtra("address", address))
    }

    /** Pays in the pay-type dialog with the given choice (cbJDPay is gold). */
    private fun payWith(choice: Int) {
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(choice).performClick()
        dialog.findViewById<View>(R.id.tvPay).performClick()
    }

    /** An auction this user won and paid for, awaiting shipment: it may be resold. */
    private fun wonAndPaid() = backend.auction.stateOf(user).orders.add(mutableMapOf("id" to "77", "good_id" to "102",
        "user_id" to user.id.toString(), "title" to "电饭煲", "spec" to "3L", "price" to 150.0, "bid" to "176.00",
        "the_base_price" to 120.0, "postage" to 8.0, "order_sn" to "LP77", "is_succed" to 1, "status" to 2,
        "is_bought" to 1, "send_end_time" to System.currentTimeMillis() / 1000 + 86400, "pay_type" to "1"))

    @Test
    fun bidsOnLotsThenPaysTheWonLotWithGold() {
        backend.auction.gold[user.id] = 500.0
        val (_, home) = tab<HomeFragment>()
        val list = open(LPProductActivity::class.java, home.findViewById(R.id.btnLP))
        val rows = list.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.adapter!!.itemCount == 3 }
        assertEquals("4/5人", rows.row(0).text(R.id.tvProgress))

        rows.row(0).findViewById<View>(R.id.btnPay).performClick()
        idleUntil { rows.row(0).text(R.id.tvProgress) == "5/5人" }

        val details = open(LPProductDetailsActivity::class.java, rows.row(1))
        idleUntil { details.text(R.id.tvCount) == "参与人数  12/30" }
        details.findViewById<View>(R.id.btnPay).performClick()
        idleUntil { details.text(R.id.tvCount) == "参与人数  13/30" }

        val (_, personal) = tab<PersonalFragment>()
        val orders = open(LPMainOrderActivity::class.java, personal.findViewById(R.id.btnLP))
        val toPay = orders.page(2)
        idleUntil { toPay.adapter!!.itemCount == 1 }
        assertEquals("竞拍成功", toPay.row(0).text(R.id.tvOrderStatus))

        val detail = open(LPOrderDetailActivity::class.java, toPay.row(0))
        idleUntil { detail.text(R.id.tvName) == "蓝牙耳机" }
        val confirm = open(LPConfirmActivity::class.java, detail, R.id.btnPay)
        confirm.findViewById<View>(R.id.btnPay).performClick()
        assertEquals("请选择收获地址", ShadowToast.getTextOfLatestToast())
        pickAddress(confirm)
        confirm.findViewById<View>(R.id.btnPay).performClick()
        payWith(R.id.cbJDPay)
        idleUntil { confirm.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())
        assertEquals(396.0, backend.auction.gold[user.id]!!, 0.01)
    }

    @Test
    fun resellsAWonLotThatAnotherUserFindsBuysAndReceives() {
        wonAndPaid()
        val (_, sellerTab) = tab<PersonalFragment>()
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
        backend.auction.gold[buyer.id] = 100.0
        val (_, home) = tab<HomeFragment>()
        val goods = open(LPZProductActivity::class.java, home.findViewById(R.id.btnLPZ))
        val rows = goods.findViewById<RecyclerView>(R.id.dataView)
        idleUntil { rows.adapter!!.itemCount == 3 }
        goods.findViewById<TextView>(R.id.etSearch).text = "电饭"
        goods.findViewById<View>(R.id.btnSearch).performClick()
        idleUntil { rows.adapter!!.itemCount == 1 }
        val details = open(LPZProductDetailsActivity::class.java, rows.row(0))
        idleUntil { details.text(R.id.remark) == "九成新未使用" }
        assertEquals("￥88.5元", details.text(R.id.currPrice))
        val confirm = open(LPZConfirmActivity::class.java, details, R.id.btnPay)
        confirm.findViewById<View>(R.id.addressView).performClick()
        pickAddress(confirm)
        confirm.findViewById<View>(R.id.btnPay).performClick()
        payWith(R.id.cbJDPay)
        idleUntil { confirm.isFinishing }
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast())

        val (_, buyerTab) = tab<PersonalFragment>()
        val myResale = open(LPZMainOrderActivity::class.java, buyerTab.findViewById(R.id.btnLPZ))
        val awaitingShipment = myResale.page(1)
        idleUntil { awaitingShipment.adapter!!.itemCount == 1 }
        assertEquals("待发货", awaitingShipment.row(0).text(R.id.tvOrderStatus))
        backend.auction.stateOf(buyer).resaleOrders[0]["status"] = 3
        val awaitingReceipt = myResale.page(2)
        idleUntil { awaitingReceipt.adapter!!.itemCount == 1 }
        awaitingReceipt.row(0).findViewById<View>(R.id.tvPhoneOut).performClick()
        idleUntil { awaitingReceipt.adapter!!.itemCount == 0 }
        assertEquals("收货成功", ShadowToast.getTextOfLatestToast())
    }
}
