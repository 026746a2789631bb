/*
 * Exercises buying end to end: the shop page with its categories, spec dialog, videos and merchant
 * info, the product page, the cart, checkout with address, coupon and payment choice, the address
 * editor, favourites and the red packet share. Screens are started by hand from the intents the
 * app fires, through start and next. Pickers started for a result pass their answer back through
 * receiveResult. Buyer state is seeded and checked in backend.shop, and addToCart and
 * defaultAddress fill it before a screen opens. Waits use idleUntil, since lists, prices and
 * toasts change only after backend answers arrive.
 */
package com.selretro.lepai.shop

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Address
import backend.User
import com.selretro.lepai.R
import com.selretro.lepai.activity.CartActivity
import com.selretro.lepai.activity.ClientActivity
import com.selretro.lepai.activity.CollectActivity
import com.selretro.lepai.activity.ConfirmOrderActivity
import com.selretro.lepai.activity.MainActivity
import com.selretro.lepai.activity.PreviewActivity
import com.selretro.lepai.activity.ProductDetailsActivity
import com.selretro.lepai.activity.RedPacketActivity
import com.selretro.lepai.activity.ShopMainActivity
import com.selretro.lepai.appWithBackend
import com.selretro.lepai.bean.Cart
import com.selretro.lepai.bean.CommonEntity
import com.selretro.lepai.fragment.ShopInfoFragment
import com.selretro.lepai.fragment.ShopVideoFragment
import com.selretro.lepai.idleUntil
import com.selretro.lepai.imp.BaseCallback
import com.selretro.lepai.manager.SPUtils
import com.selretro.lepai.model.HomeModel
import com.selretro.lepai.signedIn
import com.selretro.lepai.video.TikTok2Activity
import com.umeng.socialize.ShareAction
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
class ShopBuyingTest {
    private val backend = appWithBackend()
    /**
     * A getter, so each use reads the application that RuntimeEnvironment holds at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** Starts the screen an intent names, as Android would. */
    @Suppress("UNCHECKED_CAST")
    private fun <T : Activity> start(intent: Intent): T =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

    /**
     * Takes the next started intent off the shadow's queue, so two calls in a row return different
     * intents, or null when none is left.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun Activity.text(id: Int) = window.decorView.text(id)

    private fun View.click(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.click(id: Int) = window.decorView.click(id)

    /** The view showing exactly this text, searched from here down. */
    private fun View.withText(text: String): View? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(text) }
        else -> null
    }

    /** Taps the text in a dialog where its nearest clickable holder takes the tap. */
    private fun Dialog.tap(text: String) {
        val root = window!!.decorView
        idleUntil {
            // Measures and lays out again on every try, because the dialog's list rows exist only
            // after layout; the height may grow up to 2000.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            root.layout(0, 0, root.measuredWidth, root.measuredHeight)
            root.withText(text) != null
        }
        // Climbs from the matching text view through its parents and clicks the first one with a
        // click listener, which may be the text view itself. If none has a listener, first throws.
        generateSequence(root.withText(text)) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
    }

    /** One row of a list, laid out. */
    private fun Activity.row(listId: Int, position: Int, root: View = window.decorView): View {
        val list = root.findViewById<RecyclerView>(listId)
        idleUntil {
            // Re-lays out the list until the holder for that adapter position exists, so rows
            // bound after a backend answer are still found.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, list.measuredWidth, list.measuredHeight)
            list.findViewHolderForAdapterPosition(position) != null
        }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Counts adapter items rather than laid-out rows, so it can be read before any layout.
     */
    private fun Activity.rows(listId: Int) = window.decorView.findViewById<RecyclerView>(listId).adapter!!.itemCount

    private fun toastIs(text: String) = idleUntil { ShadowToast.getTextOfLatestToast() == text }

    /** Puts a product in the signed-in user's cart, as the spec dialog's add button does. */
    private fun addToCart(goodId: String, num: Int, spec: String) {
        var done = false
        // Calls the model directly instead of going through the dialog, and any error fails the
        // test through error().
        HomeModel().getAddMyChat(goodId, num.toString(), spec, object : BaseCallback<CommonEntity> {
            override fun onSuccess(result: CommonEntity) { done = true }
            override fun onError(message: String) = error(message)
        })
        idleUntil { done }
    }

    /**
     * Address id 1, marked default, is added straight into the buyer's list on the backend before
     * any screen loads it.
     */
    private fun defaultAddress(user: User) = Address(1, user.id).apply {
        name = "张三"; phone = "13800000000"; sca_name = "山东省,济南市,市中区"; address = "经十路9号"; is_default = 1
    }.also { backend.shop.buyer(user).addresses.add(it) }

    /** The cart screen, as the personal tab opens it, once its rows are in. */
    private fun cart(): CartActivity =
        start<CartActivity>(Intent(app, CartActivity::class.java)).also { c -> idleUntil { c.rows(R.id.dataView) > 0 } }

    /** Checks out the whole cart from the cart screen and opens the order screen it asks for; the main screen came
     *  first and saved the settings (the delivery fee among them). */
    private fun checkout(): ConfirmOrderActivity {
        // None of the main screen is kept. Waiting until order_postage reads 8.0 is what puts the
        // settings in place before the cart and order screens run.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idleUntil { SPUtils.loadString("order_postage", "") == "8.0" }
        val cart = cart()
        // btnNormal selects the whole cart first; without it, submit is refused, as the cart
        // refusal test shows.
        cart.click(R.id.btnNormal)
        cart.click(R.id.btnSubmit)
        // The order screen counts as ready once the address name is filled in.
        return start<ConfirmOrderActivity>(next(cart)).also { o -> idleUntil { o.text(R.id.tvName).isNotEmpty() } }
    }

    /** Opens the order screen's picker behind [opener], taps its row once it lists [rows], and hands its answer back. */
    private fun pick(order: ConfirmOrderActivity, opener: Int, rows: Int, row: Int) {
        // The picker may be any activity class. It is ready when its list holds exactly rows
        // items, and the tapped row sets the result that receiveResult hands back to the order.
        order.click(opener)
        val asked = shadowOf(order).nextStartedActivityForResult
        val picker = start<Activity>(asked.intent)
        idleUntil { picker.rows(R.id.dataView) == rows }
        picker.row(R.id.dataView, row).performClick()
        shadowOf(order).receiveResult(asked.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
    }

    /** Pays the open order screen with one of the pay dialog's boxes. */
    private fun pay(order: ConfirmOrderActivity, box: Int) {
        order.click(R.id.tvPay)
        // The pay dialog is taken as the latest dialog shown. The payment box is ticked before the
        // dialog's own pay button is pressed.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(box).performClick()
        dialog.findViewById<View>(R.id.tvPay).performClick()
    }

    @Test
    fun shopPageListsProductsByCategoryAddsToCartOpensAProductAndReachesTheMerchant() {
        val user = signedIn()
        // Shop 1 lists two products before any category is chosen, and the announcement comes with
        // that answer.
        val shop = start<ShopMainActivity>(Intent(app, ShopMainActivity::class.java).putExtra("shop_id", "1").putExtra("shopName", "示例果蔬店"))
        idleUntil { shop.findViewById<RecyclerView>(R.id.productDataView)?.adapter?.itemCount == 2 }
        assertEquals("公告：新鲜水果每日到店", shop.text(R.id.announcement))
        assertEquals("红富士苹果", shop.row(R.id.productDataView, 0).text(R.id.tvName))

        // Category row 1 narrows the list to a single product.
        shop.row(R.id.labelDataView, 1).performClick()
        idleUntil { shop.rows(R.id.productDataView) == 1 && shop.row(R.id.productDataView, 0).text(R.id.tvName) == "有机西兰花" }
        // The llNoingt area of a product row opens the spec dialog. With no spec tapped, it shows
        // 6.0 and the cart line records spec 00.
        shop.row(R.id.productDataView, 0).click(R.id.llNoingt)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("￥6.0", dialog.findViewById<TextView>(R.id.tvPrice).text.toString())
        dialog.findViewById<View>(R.id.btnAddCart).performClick()
        toastIs("加入购物车成功")
        // After the add, the cart badge counts 1 and the cart total reads 6.0.
        idleUntil { shop.text(R.id.dotView) == "1" && shop.text(R.id.cartPrice) == "6.0" }
        assertEquals("00", backend.shop.buyer(user).cart.single().spec)

        shop.row(R.id.productDataView, 0).click(R.id.img)
        // The product image opens the product page for goodId 103.
        assertEquals("103", next(shop).getStringExtra("goodId"))
        // The shop's submit button starts checkout with the single cart line.
        shop.click(R.id.btnSubmit)
        idleUntil { shadowOf(shop).peekNextStartedActivity() != null }
        assertEquals(1, next(shop).getParcelableArrayListExtra<Cart>("list")!!.size)

        // Fragments are found by class, and rows are looked up from the fragment's own view so
        // that its dataView is the one found.
        val videos = shop.supportFragmentManager.fragments.first { it is ShopVideoFragment }.requireView()
        idleUntil { videos.findViewById<RecyclerView>(R.id.dataView).adapter!!.itemCount == 2 }
        shop.row(R.id.dataView, 1, videos).performClick()
        assertEquals(TikTok2Activity::class.java.name, next(shop).component!!.className)

        val info = shop.supportFragmentManager.fragments.first { it is ShopInfoFragment }.requireView()
        info.click(R.id.btnCall)
        // The call button opens a dialog whose online-service choice must start ClientActivity
        // with the shop name as userName.
        ShadowDialog.getLatestDialog().tap("在线客服")
        assertEquals("示例果蔬店", next(shop).also { assertEquals(ClientActivity::class.java.name, it.component!!.className) }.getStringExtra("userName"))
        info.click(R.id.btnNav)
        // Navigation starts through the application, so the intent is read from the app's shadow,
        // and its geo URI must begin with the shop's coordinates.
        idleUntil { shadowOf(app).peekNextStartedActivity() != null }
        assertTrue(shadowOf(app).nextStartedActivity.data.toString().startsWith("geo:36.65,117.0"))
    }

    @Test
    fun productDetailsPreviewsFavouritesAndBuysTheChosenSpecAndQuantity() {
        val user = signedIn()
        val page = start<ProductDetailsActivity>(Intent(app, ProductDetailsActivity::class.java).putExtra("goodId", "101"))
        idleUntil { page.text(R.id.tvGoodsName) == "红富士苹果" }
        assertEquals("2.5kg", page.text(R.id.tvGuide))
        (page.findViewById<ViewGroup>(R.id.bannerCount).getChildAt(0) as ViewPager).getChildAt(0).performClick()
        // Tapping the first page of the banner's ViewPager opens the preview of that product's
        // image.
        next(page).also {
            assertEquals(PreviewActivity::class.java.name, it.component!!.className)
            assertEquals("http://shop.example/goods/101a.png", it.getStringExtra("mFilePath"))
        }

        // Follow and unfollow switch which of the two buttons is visible, and the buyer's
        // favourites gain and then lose 101.
        page.click(R.id.btnFocusFalse)
        idleUntil { page.findViewById<View>(R.id.btnFocusTrue).visibility == View.VISIBLE }
        assertEquals(listOf("101"), backend.shop.buyer(user).favourites)
        page.click(R.id.btnFocusTrue)
        idleUntil { page.findViewById<View>(R.id.btnFocusFalse).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), backend.shop.buyer(user).favourites)

        page.click(R.id.rlAdd)
        val dialog = ShadowDialog.getLatestDialog()
        // Choosing 5kg and pressing add once brings the quantity to 2. The dialog's 22.0 is for
        // both units, and the cart line records spec 1 with num 2.
        dialog.tap("5kg")
        dialog.findViewById<View>(R.id.btnAdd).performClick()
        assertEquals("￥22.0", dialog.findViewById<TextView>(R.id.tvPrice).text.toString())
        dialog.findViewById<View>(R.id.btnAddCart).performClick()
        toastIs("加入购物车成功")
        backend.shop.buyer(user).cart.single().also { assertEquals("1", it.spec); assertEquals(2, it.num) }

        // The test keeps using the dialog it fetched earlier, so the buy button must show that
        // same dialog again. Pay then starts checkout with one line: 101, spec 1, quantity 2,
        // price 22.0.
        page.click(R.id.rlBuy)
        dialog.tap("5kg")
        dialog.findViewById<View>(R.id.btnPay).performClick()
        val bought = next(page).getParcelableArrayListExtra<Cart>("list")!!.single()
        assertEquals(listOf("101", "1", "2", "22.0"), listOf(bought.goods_id, bought.spec, bought.num.toString(), bought.price.toString()))
    }

    @Test
    fun specDialogSellsAProductWithoutSpecsAtItsOwnPriceAfterOneWithSpecs() {
        val user = signedIn()
        val shop = start<ShopMainActivity>(Intent(app, ShopMainActivity::class.java).putExtra("shop_id", "1").putExtra("shopName", ""))
        idleUntil { shop.findViewById<RecyclerView>(R.id.productDataView)?.adapter?.itemCount == 2 }
        shop.row(R.id.productDataView, 0).click(R.id.llNoingt)
        val dialog = ShadowDialog.getLatestDialog()
        // A spec is chosen for the first product and the dialog is dismissed. The second product
        // has no specs and must then show its own 9.9, not a price left over from the first
        // product's spec.
        dialog.tap("5kg")
        dialog.dismiss()
        shop.row(R.id.productDataView, 1).click(R.id.llNoingt)
        assertEquals("￥9.9", dialog.findViewById<TextView>(R.id.tvPrice).text.toString())
        dialog.findViewById<View>(R.id.btnAddCart).performClick()
        toastIs("加入购物车成功")
        // The product without specs goes to the cart with an empty spec string and its own price.
        backend.shop.buyer(user).cart.single().also { assertEquals("102", it.goods_id); assertEquals("", it.spec); assertEquals(9.9, it.price, 0.0) }
    }

    @Test
    fun shopPageSpecSheetTakesEachProductsOwnSpecGroups() {
        val user = signedIn()
        val cart = backend.shop.buyer(user).cart
        val shop = start<ShopMainActivity>(Intent(app, ShopMainActivity::class.java).putExtra("shop_id", "1").putExtra("shopName", ""))
        idleUntil { shop.findViewById<RecyclerView>(R.id.productDataView)?.adapter?.itemCount == 2 }
        shop.row(R.id.labelDataView, 1).performClick()
        idleUntil { shop.rows(R.id.productDataView) == 1 }
        shop.row(R.id.productDataView, 0).click(R.id.llNoingt)
        val dialog = ShadowDialog.getLatestDialog()
        // Product 103 offers the 礼盒 choice, which records spec 01. Back in category 0, product 101
        // records 5kg as spec 1, so each product's spec string comes from its own groups.
        dialog.tap("礼盒")
        dialog.findViewById<View>(R.id.btnAddCart).performClick()
        idleUntil { cart.size == 1 }
        dialog.dismiss()
        shop.row(R.id.labelDataView, 0).performClick()
        idleUntil { shop.rows(R.id.productDataView) == 2 }
        shop.row(R.id.productDataView, 0).click(R.id.llNoingt)
        dialog.tap("5kg")
        dialog.findViewById<View>(R.id.btnAddCart).performClick()
        idleUntil { cart.size == 2 }
        assertEquals(listOf("103" to "01", "101" to "1"), cart.map { it.goods_id to it.spec })
    }

    @Test
    fun cartListsByShopChangesQuantitiesDeletesAndChecksOutTheSelection() {
        val user = signedIn()
        // Seeds three lines. 101 and 102 come from the first shop and 201 from another, so the
        // cart shows two shop rows.
        addToCart("101", 1, "0")
        addToCart("102", 2, "")
        addToCart("201", 1, "")
        val cart = cart()
        assertEquals(2, cart.rows(R.id.dataView))
        val fruit = cart.row(R.id.dataView, 0)
        assertEquals("示例果蔬店", fruit.text(R.id.shopName))
        // Ticking the first shop selects 101 at quantity 1 and 102 at quantity 2: 12.5 + 2 × 9.9 =
        // 32.3.
        fruit.click(R.id.uncheck)
        idleUntil { cart.text(R.id.orderPrice) == "￥32.3" }

        // Plus on 101 raises it to 2 and the total to 2 × 12.5 + 19.8 = 44.8, and the backend line
        // follows.
        cart.row(R.id.goodsRecyclerView, 0, fruit).click(R.id.plus)
        idleUntil { cart.text(R.id.orderPrice) == "￥44.8" }
        assertEquals(2, backend.shop.buyer(user).cart[0].num)

        // With the toggle on, the first shop is unticked and the second ticked. Delete then
        // removes only the second shop's line, leaving two backend lines and one shop row.
        cart.findViewById<android.widget.ToggleButton>(R.id.toggleBtn).isChecked = true
        fruit.click(R.id.checked)
        cart.row(R.id.dataView, 1).click(R.id.uncheck)
        cart.click(R.id.btnDelete)
        idleUntil { backend.shop.buyer(user).cart.size == 2 && cart.rows(R.id.dataView) == 1 }

        cart.click(R.id.btnNormal)
        cart.click(R.id.btnSubmit)
        next(cart).also {
            assertEquals("3", it.getStringExtra("typeMall"))
            assertEquals(listOf("101", "102"), it.getParcelableArrayListExtra<Cart>("list")!!.map { c -> c.goods_id })
        }
    }

    @Test
    fun cartRefusesTwoShopsAnEmptySelectionAndMoreThanTheStock() {
        val user = signedIn()
        addToCart("102", 3, "")
        addToCart("201", 1, "")
        val cart = cart()
        // With nothing selected submit is refused. After btnNormal selects both shops it is
        // refused again, and no screen starts.
        cart.click(R.id.btnSubmit)
        toastIs("请选择需要结账的商品")
        cart.click(R.id.btnNormal)
        cart.click(R.id.btnSubmit)
        toastIs("不支持多个店铺同时支付")
        assertEquals(null, shadowOf(cart).nextStartedActivity)

        // The 102 line already holds 3. Plus is refused with the stock toast, and the quantity
        // stays 3 both on screen and on the backend.
        val orange = cart.row(R.id.goodsRecyclerView, 0, cart.row(R.id.dataView, 0))
        orange.click(R.id.plus)
        toastIs("库存不足")
        assertEquals("3", orange.text(R.id.num))
        assertEquals(3, backend.shop.buyer(user).cart[0].num)
    }

    @Test
    fun orderPicksAnAddressPaysWithGoldAndOpensTheRedPacketOfARedPacketProduct() {
        val user = signedIn()
        defaultAddress(user)
        backend.shop.buyer(user).addresses.add(Address(2, user.id).apply { name = "李四"; sca_name = "山东省,青岛市,市南区"; address = "香港中路8号" })
        user.gold = 50.0
        addToCart("103", 2, "01")
        val order = checkout()
        // Of the two addresses, the default one is filled in first, and two units of 103 at spec
        // 01 come to 26.0.
        assertEquals("张三", order.text(R.id.tvName))
        assertEquals("¥26.0", order.text(R.id.tvRealPrice))

        // Picks the second of the two rows in the address picker, so the order switches to that
        // address.
        pick(order, R.id.llAddress, rows = 2, row = 1)
        assertEquals("李四", order.text(R.id.tvName))

        // Paying 26.0 from 50.0 gold leaves 24.0. The order is stored with status 2 and address 2,
        // the cart empties, and the red packet screen opens for that order id.
        pay(order, R.id.cbJDPay)
        toastIs("支付成功")
        val placed = backend.shop.orders.single { it.user_id == user.id }
        assertEquals(listOf("2", "26.00", "2"), listOf(placed.status, placed.total_amount, placed.address!!.id.toString()))
        assertEquals(24.0, user.gold, 0.001)
        assertEquals(0, backend.shop.buyer(user).cart.size)
        next(order).also {
            assertEquals(RedPacketActivity::class.java.name, it.component!!.className)
            assertEquals(placed.id.toString(), it.getStringExtra("orderId"))
        }
        assertTrue(order.isFinishing)
    }

    @Test
    fun alipayAndWechatDeclineAndGoldShortOfTheTotalIsRefused() {
        val user = signedIn()
        defaultAddress(user)
        addToCart("101", 1, "0")
        val order = checkout()
        // No gold was set, so the gold payment is refused, and WeChat fails for lack of the app;
        // neither of them stores an order.
        pay(order, R.id.cbJDPay)
        toastIs("金豆余额不足")
        assertEquals(0, backend.shop.orders.count { it.user_id == user.id })

        pay(order, R.id.cbWXPay)
        toastIs("请先安装微信")
        assertEquals(0, backend.shop.orders.count { it.user_id == user.id })

        // The pay dialog is still the latest one after the WeChat failure, so it is reused for
        // Alipay. That payment stores an order with status 1 before ending as cancelled, and the
        // order screen closes.
        ShadowDialog.getLatestDialog().also { it.findViewById<View>(R.id.cbALiPay).performClick(); it.findViewById<View>(R.id.tvPay).performClick() }
        toastIs("用户已取消支付")
        assertEquals("1", backend.shop.orders.single { it.user_id == user.id }.status)
        assertTrue(order.isFinishing)
    }

    @Test
    fun addressesAreAddedWithThePickedAreaEditedMadeDefaultAndDeleted() {
        val user = signedIn()
        // The list starts on its empty view because this buyer has no addresses; type 1 is passed
        // as given.
        val list = start<Activity>(Intent(app, com.selretro.lepai.activity.ShippingAddressActivity::class.java).putExtra("type", "1"))
        idleUntil { list.findViewById<View>(R.id.rlNull).visibility == View.VISIBLE }
        list.click(R.id.tvAdd1)
        val editor = start<Activity>(next(list))
        idleUntil { editor.findViewById<View>(R.id.userAddress).hasOnClickListeners() }
        // Save checks its fields in order: name, then area, then detailed address.
        editor.click(R.id.tvSave)
        toastIs("请填写收货人的姓名")
        editor.findViewById<TextView>(R.id.userName).text = "李四"
        editor.findViewById<TextView>(R.id.userTel).text = "13900000000"
        editor.click(R.id.tvSave)
        toastIs("请选择收货地址")
        editor.click(R.id.userAddress)
        // Confirming the area dialog as it opens must show the province, city and district joined
        // without separators, stored as the three ids checked below.
        ShadowDialog.getLatestDialog().tap("确定")
        assertEquals("山东省济南市市中区", editor.text(R.id.userAddress))
        editor.click(R.id.tvSave)
        toastIs("请输入详细地址")
        editor.findViewById<TextView>(R.id.etAddress).text = "泉城路1号"
        editor.click(R.id.tvSave)
        toastIs("保存成功")
        idleUntil { list.rows(R.id.dataView) == 1 }
        backend.shop.buyer(user).addresses.single().also {
            // The new address is not default: is_default is 0.
            assertEquals(listOf(370000, 370100, 370103, 0), listOf(it.sheng_id, it.city_id, it.area_id, it.is_default))
        }

        list.row(R.id.dataView, 0).click(R.id.rlEdit)
        val edit = start<Activity>(next(list))
        idleUntil { edit.findViewById<View>(R.id.userAddress).hasOnClickListeners() }
        edit.findViewById<TextView>(R.id.userName).text = "李四四"
        // The switch makes the edited address default, and the list row then shows the default
        // mark with the new name.
        edit.click(R.id.defaultValueSwitch)
        edit.click(R.id.tvSave)
        idleUntil { list.row(R.id.dataView, 0).text(R.id.tvName) == "李四四" }
        assertEquals(View.VISIBLE, list.row(R.id.dataView, 0).findViewById<View>(R.id.tvDefault).visibility)

        list.row(R.id.dataView, 0).click(R.id.rlEdit)
        val delete = start<Activity>(next(list))
        // The delete button sits on the same editor screen that the row's edit area opens.
        delete.click(R.id.tvDel)
        toastIs("删除成功")
        idleUntil { list.findViewById<View>(R.id.rlNull).visibility == View.VISIBLE }
        assertEquals(0, backend.shop.buyer(user).addresses.size)
    }

    @Test
    fun couponPickedAtCheckoutLowersTheTotalWhenTheOrderReachesItsMinimum() {
        val user = signedIn()
        defaultAddress(user)
        user.gold = 100.0
        addToCart("101", 1, "1")
        val order = checkout()
        order.click(R.id.tvCoupon)
        val asked = shadowOf(order).nextStartedActivityForResult
        val coupons = start<Activity>(asked.intent)
        idleUntil { coupons.rows(R.id.dataView) == 2 }
        // Coupon row 0 is refused because the order is below its minimum. Row 1 applies and brings
        // the total to 27.0.
        coupons.row(R.id.dataView, 0).performClick()
        toastIs("不满足金额不可使用")
        coupons.row(R.id.dataView, 1).performClick()
        shadowOf(order).receiveResult(asked.intent, shadowOf(coupons).resultCode, shadowOf(coupons).resultIntent)
        assertEquals("¥27.0", order.text(R.id.tvRealPrice))

        pay(order, R.id.cbJDPay)
        toastIs("支付成功")
        assertEquals("27.00", backend.shop.orders.single { it.user_id == user.id }.total_amount)
        // Paying 27.0 from 100.0 gold leaves 73.0, and the stored total matches.
        assertEquals(73.0, user.gold, 0.001)
    }

    @Test
    fun selfPickupLeavesTheDeliveryFeeOutOfTheTotalWithACoupon() {
        val user = signedIn()
        defaultAddress(user)
        addToCart("101", 1, "1")
        val order = checkout()
        // The goods price is read from the screen, so these checks hold whatever the product
        // costs. Radio child 1, self pickup, makes the total equal to the goods price, and the one
        // coupon then takes 5.0 off.
        val goods = order.text(R.id.tvPrice).removePrefix("¥").toDouble()
        order.findViewById<RadioGroup>(R.id.deliveryGroup).getChildAt(1).performClick()
        assertEquals("¥$goods", order.text(R.id.tvRealPrice))
        pick(order, R.id.tvCoupon, rows = 1, row = 0)
        assertEquals("¥${goods - 5.0}", order.text(R.id.tvRealPrice))
    }

    @Test
    fun favouritesListOpenAndRemoveSeveral() {
        val user = signedIn()
        backend.shop.buyer(user).favourites.addAll(listOf("101", "102", "103"))
        // The screen loads once on create and again on resume; the checks must land after both.
        val screen = Robolectric.buildActivity(CollectActivity::class.java).create()
        val adapter = screen.get().findViewById<RecyclerView>(R.id.dataView).adapter!!
        // loads starts at 2 if create left the list empty and at 1 otherwise. Each full data
        // change counts it down, and the wait needs it at 0 with three rows.
        var loads = if (adapter.itemCount == 0) 2 else 1
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { loads-- }
        })
        val list = screen.start().resume().visible().get()
        idleUntil { loads == 0 && list.rows(R.id.dataView) == 3 }
        // Row 1 is favourite 102, and tapping it opens that product's page.
        assertEquals("砂糖橘", list.row(R.id.dataView, 1).text(R.id.name))
        list.row(R.id.dataView, 1).performClick()
        assertEquals("102", next(list).getStringExtra("goodId"))

        // Ticking rows 0 and 2 and pressing the title's right button removes 101 and 103, leaving
        // only 102 on screen and on the backend.
        list.row(R.id.dataView, 0).click(R.id.btnCk)
        list.row(R.id.dataView, 2).click(R.id.btnCk)
        list.click(R.id.tvRight)
        idleUntil { list.rows(R.id.dataView) == 1 }
        assertEquals(listOf("102"), backend.shop.buyer(user).favourites)
    }

    @Test
    fun redPacketOfAnOrderIsSharedAsItsLink() {
        shadowOf(app).grantPermissions(
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.READ_PHONE_STATE, android.Manifest.permission.READ_EXTERNAL_STORAGE
        )
        // Cleared first, so the wait below only ends on this page's share.
        ShareAction.last = null
        val page = start<RedPacketActivity>(Intent(app, RedPacketActivity::class.java).putExtra("orderId", "5123"))
        assertEquals("分享红包", page.text(R.id.tvTitle))
        page.click(R.id.btnShare)
        idleUntil { ShareAction.last != null }
        // The shared link carries the order id from the intent extra.
        assertEquals("http://shop.example/api/index/redPacket?order_id=5123", ShareAction.last!!.media.url)
    }
}
