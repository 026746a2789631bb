// Plain stand-in of the backend's merchant side: applications and the deposit, the merchant centre's
// figures and business overview, the checkout code (served as a PNG), scan payments in gold, withdrawals, the shop's
// orders (shipped, picked up, deleted) and the shops' videos. A new shop starts from the data files of getMerchanInfo,
// getMyOrderList and getMyVideo; changes are kept here, per user.
package backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.imageio.ImageIO

class Merchant(private val backend: StandInBackend) {
    class Order(
        val id: String, val orderno: String, var status: String, val delivery_type: Int, val pay_type: String,
        val total_amount: String, val good_count: String, val good_imgs: List<String>, val add_time: String,
        val remark: String, val extract: Map<String, String>?, val address: Map<String, String>?,
        val goods_list: List<Map<String, Any?>>, var delivery_id: String?, var delivery_name: String?
    )

    data class Video(
        val id: Int, val user_id: Int, val shop_id: String, val title: String, val content: String,
        val video_address: String, val surface_plot: String, val add_time: String, val headimgurl: String = "",
        val like_count: Int = 0, val comment_count: Int = 0
    )

    class Store(val id: Int, val owner: User, val form: Map<String, String>) {
        var paid = false
        var money = 0.0
        var payments = 0
        var sales = 0.0
        val posToken: String = UUID.randomUUID().toString()
        val orders: MutableList<Order> = mutableListOf()
    }

    private val gson = Gson()
    private val shops = ConcurrentHashMap<Int, Store>()
    private val videos = ConcurrentHashMap<String, MutableList<Video>>()
    private val shopIds = AtomicInteger(500)
    private val videoIds = AtomicInteger(7000)

    private fun data(path: String): String = javaClass.getResource("/data$path.json")!!.readText()

    private val seedInfo: Map<String, String>
        get() = gson.fromJson(data("/api/merchant/getmerchaninfo"), object : TypeToken<Map<String, String>>() {}.type)

    private val seedVideos: List<Video>
        get() = gson.fromJson(data("/api/video/getmyvideo"), object : TypeToken<List<Video>>() {}.type)

    private fun shopOf(call: Call): Store? {
        val user = backend.accounts.byToken(call.str("user_token")) ?: return null
        return shops.values.firstOrNull { it.owner === user }
    }

    /** The caller's application whose deposit the call pays (its order_id is the shop's id). */
    private fun depositOrderOf(call: Call): Store? = shopOf(call)?.takeIf { it.id.toString() == call.str("order_id") }

    private fun orderOf(call: Call): Order? = shopOf(call)?.orders?.firstOrNull { it.id == call.str("order_id") }

    /** Makes the user a merchant whose deposit is paid, as a test or the start harness needs one. */
    fun settle(user: User): Store = open(user, emptyMap()).also { it.paid = true }

    /** The text of the shop's checkout QR code, as a customer's camera reads it. */
    fun checkoutCode(shop: Store): String = gson.toJson(mapOf(
        "pos_id" to shop.id.toString(), "pos_token" to shop.posToken,
        "shop_title" to (shop.form["shop_title"] ?: seedInfo["shop_title"]),
        "shop_title_img" to "http://shop.example/" + seedInfo["shop_title_img"]))

    /** The shop's checkout code drawn as a PNG, black modules on white, 240 px: the counter's image at mdpi. */
    private fun checkoutPng(shop: Store): ByteArray {
        val code = QRCodeWriter().encode(checkoutCode(shop), BarcodeFormat.QR_CODE, 240, 240,
            mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        val image = BufferedImage(code.width, code.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until code.width) for (y in 0 until code.height) image.setRGB(x, y, if (code[x, y]) 0 else 0xFFFFFF)
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }

    private fun open(user: User, form: Map<String, String>): Store {
        val shop = Store(shopIds.incrementAndGet(), user, form)
        shop.money = seedInfo.getValue("money").toDouble()
        val seed = gson.fromJson(data("/api/merchant/getmyorderlist"), OrderList::class.java)
        shop.orders.addAll(seed.list)
        videos[shop.id.toString()] = seedVideos.map {
            it.copy(id = videoIds.incrementAndGet(), user_id = user.id, shop_id = shop.id.toString(), like_count = 0,
                comment_count = 0)
        }.toMutableList()
        shops[shop.id] = shop
        return shop
    }

    private class OrderList(val list: List<Order>)

    private class Coupon(val id: Int, val coupon_price: Double)

    /** The details of one of the caller's shop orders, or null when the order is not one of them. */
    fun orderInfo(call: Call): Reply? = orderOf(call)?.let { ok(it) }

    /** Deletes one of the caller's shop orders; null when the order is not one of them. */
    fun deleteOrder(call: Call): Reply? {
        val order = orderOf(call) ?: return null
        shopOf(call)!!.orders.remove(order)
        return ok(msg = "删除成功")
    }

    /** A scan payment: the payer's gold goes to the shop's balance and sales. */
    private fun transfer(payer: User, shop: Store, price: Double) {
        payer.gold -= price
        shop.money += price
        shop.sales += price
        shop.payments++
    }

    /** The parameters of a WeChat pay request (WeChat is not installed here, so it is never sent). */
    private fun weChatOrder(prepayId: String) = mapOf("appid" to "wx.lepai", "partnerid" to "1000",
        "prepayid" to prepayId, "noncestr" to "n", "timestamp" to "0", "package" to "Sign=WXPay", "sign" to "s")

    init {
        seedVideos.groupByTo(videos) { it.shop_id }
        backend.route("/api/user/whetherApply") { call ->
            backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val shop = shopOf(call)
            ok(mapOf("apply" to if (shop == null) "0" else "1", "is_pay" to if (shop?.paid == true) "1" else "0",
                "cash_deposit" to DEPOSIT, "id" to (shop?.id?.toString() ?: "")))
        }
        backend.route("/api/user/merchantWillMoveInto") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            when {
                shopOf(call) != null -> fail("您已提交过入驻申请")
                call.str("code").isEmpty() || backend.accounts.codeOf(call.str("tel")) != call.str("code") ->
                    fail("验证码错误")
                else -> {
                    val form = listOf("legal", "shop_title", "category", "address", "address_info", "id_card", "tel")
                        .associateWith { call.str(it) }
                    ok(mapOf("id" to open(user, form).id.toString(), "go_pay" to 1), "提交成功")
                }
            }
        }
        backend.route("/api/aalipay/pledgeOrderPlace") { call ->
            val shop = depositOrderOf(call) ?: return@route fail("订单不存在")
            ok("app_id=lepai&biz_content=deposit-${shop.id}&total_amount=$DEPOSIT")
        }
        backend.route("/api/wechat/pledgeOrderPlace") { call ->
            val shop = depositOrderOf(call) ?: return@route fail("订单不存在")
            ok(weChatOrder("deposit-${shop.id}"))
        }
        backend.route("/api/Merchant/getMerchanInfo") { call ->
            val shop = shopOf(call)?.takeIf { it.paid } ?: return@route fail("您还不是商家")
            ok(seedInfo + shop.form.filterValues { it.isNotEmpty() } + mapOf("id" to shop.id.toString(),
                "money" to "%.2f".format(shop.money), "payment_num" to shop.payments.toString(),
                "current_sales" to "%.2f".format(shop.sales), "count_order" to shop.orders.size.toString()))
        }
        backend.route("/api/Merchant/businessSituation") { call ->
            val shop = shopOf(call)?.takeIf { it.paid } ?: return@route fail("您还不是商家")
            ok(mapOf("turnover" to "%.2f".format(shop.sales), "cash_amount" to "%.2f".format(shop.money),
                "number_orders" to "总订单量", "order_count" to shop.orders.size.toString()))
        }
        // The counter shows the shop's checkout code as an image, kept in the file store at the address answered.
        backend.route("/api/Merchant/gathering") { call ->
            val shop = shopOf(call)?.takeIf { it.paid } ?: return@route fail("您还不是商家")
            ok(backend.files.keep("checkout_${shop.id}.png", checkoutPng(shop)))
        }
        backend.route("/api/Merchant/merchantsWithdrawal") { call ->
            val shop = shopOf(call) ?: return@route fail("您还不是商家")
            val price = call.str("price").toDoubleOrNull() ?: 0.0
            when {
                call.str("bank_id").isEmpty() -> fail("请先添加银行卡")
                price <= 0 || price > shop.money -> fail("可提现余额不足")
                else -> {
                    shop.money -= price
                    ok(msg = "提现申请已提交")
                }
            }
        }
        // A customer pays the shop whose checkout QR code was scanned.
        backend.route("/api/user/getOrderData") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val shop = shops[call.str("pos_id").toIntOrNull()]?.takeIf { it.posToken == call.str("pos_token") }
                ?: return@route fail("收款码已失效")
            val coupons: List<Coupon> =
                gson.fromJson(data("/api/user/getuserofflinecoupons"), object : TypeToken<List<Coupon>>() {}.type)
            val off = coupons.firstOrNull { it.id.toString() == call.str("coupon_id") }?.coupon_price ?: 0.0
            val price = (call.str("pay_sum").toDoubleOrNull() ?: 0.0) - off
            val show = mapOf("shop_title" to (shop.form["shop_title"] ?: seedInfo["shop_title"]),
                "shop_title_img" to seedInfo["shop_title_img"], "price" to "%.2f".format(price))
            when (call.str("pay_type")) {
                "1" -> {
                    if (price <= 0 || price > user.gold) return@route fail("鑫币不足")
                    transfer(user, shop, price)
                    ok(mapOf("is_pay" to "1", "pay_type" to "1", "show_data" to show), "支付成功")
                }
                "2" -> ok(mapOf("is_pay" to "0", "pay_type" to "2", "show_data" to show,
                    "alipay_data" to "app_id=lepai&biz_content=pos-${shop.id}&total_amount=$price"))
                else -> ok(mapOf("is_pay" to "0", "pay_type" to "3", "show_data" to show,
                    "wxpay_data" to weChatOrder("pos-${shop.id}")))
            }
        }
        // The merchant collects from the pay code a customer shows.
        backend.route("/api/Merchant/getOrderData") { call ->
            val shop = shopOf(call)?.takeIf { it.paid } ?: return@route fail("您还不是商家")
            val payer = backend.accounts.byToken(call.str("payer_token")) ?: return@route fail("付款码已失效")
            val price = call.str("pay_sum").toDoubleOrNull() ?: 0.0
            if (price <= 0 || price > payer.gold) return@route fail("对方鑫币不足")
            transfer(payer, shop, price)
            ok(msg = "收款成功")
        }
        backend.route("/api/merchant/getMyOrderList") { call ->
            val shop = shopOf(call) ?: return@route fail("您还不是商家")
            val orders = shop.orders.filter { it.delivery_type.toString() == call.str("type") }
            ok(mapOf("stay_the" to orders.count { it.status == "2" }.toString(),
                "off_the_stocks" to orders.count { it.status == "4" || it.status == "5" }.toString(), "list" to orders))
        }
        // Ships (status "3", with the courier) or hands over a pick-up order (status "4"); either from status "2".
        backend.route("/api/merchant/saveStatus") { call ->
            val order = orderOf(call) ?: return@route fail("订单不存在")
            if (order.status != "2") return@route fail("订单状态已变更")
            order.status = call.str("status")
            order.delivery_id = call.str("delivery_id")
            order.delivery_name = call.str("delivery_name")
            ok(msg = if (order.status == "3") "发货成功" else "核销成功")
        }
        // Also the paths of the buyer's own orders: a shared handler asks orderInfo / deleteOrder first.
        backend.route("/api/order/delOrder") { call -> deleteOrder(call) ?: fail("订单不存在") }
        // A shop's videos, with the likes kept in Home.kt as the asking user sees them.
        backend.route("/api/video/getMyVideo") { call ->
            val user = backend.accounts.byToken(call.str("user_token"))
            ok(videos[call.str("shop_id")].orEmpty().map { backend.home.seenBy(user, it) })
        }
        backend.route("/api/video/UploadShortVideos") { call ->
            if (call.str("video_address").isEmpty()) return@route fail("请上传视频")
            val video = Video(videoIds.incrementAndGet(), backend.accounts.byToken(call.str("user_token"))?.id ?: 0,
                call.str("shop_id"), call.str("title"), call.str("content"), call.str("video_address"),
                call.str("address"), SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
            videos.getOrPut(video.shop_id) { mutableListOf() }.add(0, video)
            ok(msg = "发布成功")
        }
        backend.route("/api/video/delMyVideo") { call ->
            val list = videos.values.firstOrNull { list -> list.any { it.id.toString() == call.str("id") } }
                ?: return@route fail("视频不存在")
            list.removeAll { it.id.toString() == call.str("id") }
            ok(msg = "删除成功")
        }
    }

    companion object {
        const val DEPOSIT = "500.00"
    }
}
