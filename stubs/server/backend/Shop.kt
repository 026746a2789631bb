// Plain stand-in of the backend's shops, products, cart, addresses, favourites, coupons, orders and their payment.
package backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** One cart row, with the fields the app's Cart reads. */
class CartRow(
    val id: Int, val user_id: Int, val goods_id: String, val spec: String, var num: Int, val title: String?,
    val img: String?, val price: Double, val stock: Int, val shop_id: String, val shop_title: String, val to_type: Int
)

/** One delivery address, as MyAddressEntity.DataBean and an order's address read it. */
class Address(val id: Int, val user_id: Int) {
    var name = ""
    var phone = ""
    var sheng_id = 0
    var city_id = 0
    var area_id = 0
    var sex = ""
    var sca_name = ""
    var address = ""
    var is_default = 0
}

/** One line of an order (OrderInfoEntity's goods_list). */
class OrderGood(
    val id: Int, val order_id: Int, val goods_id: String, val title: String?, val spec: String, val img: String?,
    val num: Int, val price: String, val shop_id: Int, val to_type: Int, val postage: String = "0.00"
)

/**
 * A buyer's order, with the fields OrderListEntity and OrderInfoEntity read. status as the app labels it: "1" unpaid,
 * "2" awaiting shipment, "3" awaiting receipt, "4" received, "5" completed, "9" closed. pay_type: 1 gold, 2 Alipay,
 * 3 WeChat. order_type 3 (a red-packet product in it) carries red packets, one per item.
 */
class Order(
    val id: Int, val user_id: Int, var status: String, var pay_type: Int, val total_amount: String,
    val shop_id: Int, val shop_title: String, val delivery_type: Int, val address: Address?,
    val extract: Map<String, String>, val remark: String, val goods_list: List<OrderGood>
) {
    val orderno = "SO" + (100000000 + id)
    val add_time: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    val good_count = goods_list.sumOf { it.num }
    val good_imgs = goods_list.mapNotNull { it.img }
    val order_type = if (goods_list.any { it.to_type == 3 }) 3 else 1
    val is_packet = if (order_type == 3) 1 else 0
    val total_packet_num = if (order_type == 3) good_count else 0
    var packet_num = total_packet_num
    var delivery_id: String? = null
    var delivery_name: String? = null
}

/** What the backend keeps per buyer; gold payments draw on the account's gold (User.gold). */
class Buyer {
    val cart: MutableList<CartRow> = CopyOnWriteArrayList()
    val addresses: MutableList<Address> = CopyOnWriteArrayList()
    val favourites: MutableList<String> = CopyOnWriteArrayList()
}

class Shop(private val backend: StandInBackend) {
    /** Every buyer's orders, oldest first. */
    val orders: MutableList<Order> = CopyOnWriteArrayList()
    private val buyers = ConcurrentHashMap<Int, Buyer>()
    private val ids = AtomicInteger(5000)
    private val shops = file("shops")
    private val products = file("products")
    private val coupons = file("coupons")
    /** The LH catalogue's goods (sold by the shops too), as the LH lists show them. */
    private val lhGoods = file("/data/api/autotrophy/getgoodslist/3.json").filter { it["shop_id"] != null }
    /** The settings getSystem answers: delivery costs order_postage unless the goods come above order_satisfy_num. */
    private val system: Map<*, *> =
        Gson().fromJson(javaClass.getResource("/data/api/index/getsystem.json")!!.readText(), Map::class.java)

    fun buyer(user: User): Buyer = buyers.computeIfAbsent(user.id) { Buyer() }

    private fun file(name: String): List<Map<String, Any?>> = Gson().fromJson(
        javaClass.getResource(if (name.startsWith("/")) name else "/data/shop/$name.json")!!.readText(),
        object : TypeToken<List<Map<String, Any?>>>() {}.type
    )

    fun product(id: String) = products.firstOrNull { it["id"] == id } ?: lhGoods.firstOrNull { it["id"] == id }

    fun productsOf(shopId: String) = products.filter { it["shop_id"] == shopId }

    private fun shop(id: String) = shops.firstOrNull { it["shop_id"] == id }

    /** A list parameter; the app sends its ids as strings. */
    private fun list(call: Call, key: String) = (call.params[key] as? List<*>).orEmpty().map { it.toString() }

    /** A route for signed-in buyers only. */
    private fun buyerRoute(path: String, handler: (Buyer, User, Call) -> Reply) = backend.route(path) { call ->
        val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
        handler(buyer(user), user, call)
    }

    /** A new cart row or order line: the chosen spec's price, or the product's own when it has no specs. */
    private fun specPrice(product: Map<String, Any?>, spec: String): Double? {
        val infos = ((product["spec"] as? Map<*, *>)?.get("arr_info") as? List<*>).orEmpty().map { it as Map<*, *> }
        if (infos.isEmpty()) return (product["price"] as String).toDouble()
        return infos.firstOrNull { it["id"] == spec }?.get("price") as Double?
    }

    private fun money(value: Double) = "%.2f".format(value)

    init {
        backend.route("/api/business/getBusinesInfo") { call ->
            shop(call.str("shop_id"))?.let { ok(it) } ?: fail("商家不存在")
        }
        backend.route("/api/Product/getShopCate") { call -> ok(shop(call.str("shop_id"))?.get("cates") ?: listOf<Any>()) }
        backend.route("/api/product/getGoodsList") { call ->
            ok(mapOf("goods_list" to products.filter { it["cate_id"] == call.str("cate_id") }))
        }
        backend.route("/api/product/getGoodInfo") { call ->
            val product = product(call.str("good_id")) ?: return@route fail("商品不存在")
            val buyer = backend.accounts.byToken(call.str("user_token"))?.let { buyer(it) }
            ok(mapOf("good_info" to product, "is_collect" to if (buyer?.favourites?.contains(product["id"]) == true) 1 else 0,
                "cart_num" to (buyer?.cart?.size ?: 0)))
        }

        buyerRoute("/api/product/good_collect") { buyer, _, call ->
            val id = call.str("good_id")
            if (product(id) == null) return@buyerRoute fail("商品不存在")
            if (call.str("type") == "1") {
                if (id !in buyer.favourites) buyer.favourites.add(id)
                ok(msg = "收藏成功")
            } else {
                buyer.favourites.remove(id)
                ok(msg = "已取消收藏")
            }
        }
        buyerRoute("/api/user/getUserCollectList") { buyer, _, _ -> ok(buyer.favourites.mapNotNull { product(it) }) }
        buyerRoute("/api/product/batchUncollectibles") { buyer, _, call ->
            buyer.favourites.removeAll(list(call, "id_list"))
            ok(msg = "已取消收藏")
        }

        buyerRoute("/api/cart/addMyChat") { buyer, user, call ->
            val product = product(call.str("good_id")) ?: return@buyerRoute fail("商品不存在")
            val spec = call.str("spec")
            val price = specPrice(product, spec) ?: return@buyerRoute fail("请选择规格")
            val num = call.str("num").toIntOrNull() ?: 0
            if (num < 1) return@buyerRoute fail("请选择购买数量")
            val row = buyer.cart.firstOrNull { it.goods_id == product["id"] && it.spec == spec }
            val stock = (product["stock"] as Double).toInt()
            if ((row?.num ?: 0) + num > stock) return@buyerRoute fail("库存不足")
            if (row != null) {
                row.num += num
            } else {
                val shopId = product["shop_id"] as String
                buyer.cart.add(CartRow(ids.incrementAndGet(), user.id, product["id"] as String, spec, num,
                    product["title"] as String?, product["img"] as String?, price, stock, shopId,
                    shop(shopId)?.get("shop_title") as String? ?: "", (product["to_type"] as Double).toInt()))
            }
            ok(msg = "加入购物车成功")
        }
        buyerRoute("/api/cart/getMyCart") { buyer, _, _ ->
            val groups = buyer.cart.groupBy { it.shop_id }.map { (shopId, rows) ->
                mapOf("shop_id" to shopId, "shop_title" to rows[0].shop_title, "cart_list" to rows)
            }
            ok(mapOf("list" to groups, "good_count" to buyer.cart.size.toString()))
        }
        buyerRoute("/api/cart/getCartCount") { buyer, _, _ -> ok(buyer.cart.size) }
        buyerRoute("/api/cart/editCartGoodsNum") { buyer, _, call ->
            val row = buyer.cart.firstOrNull { it.id.toString() == call.str("cart_id") } ?: return@buyerRoute fail("购物车商品不存在")
            val num = call.str("num").toIntOrNull() ?: 0
            when {
                num < 1 -> fail("购买数量不能小于1")
                num > row.stock -> fail("库存不足")
                else -> ok(msg = "修改成功").also { row.num = num }
            }
        }
        buyerRoute("/api/cart/delMyCart") { buyer, _, call ->
            val ids = list(call, "cart_id")
            buyer.cart.removeAll { it.id.toString() in ids }
            ok(msg = "删除成功")
        }

        buyerRoute("/api/order/placeOnOrder") { buyer, user, call ->
            val cartRows = if (call.str("place_type") == "1") {
                val ids = list(call, "cart_ids")
                buyer.cart.filter { it.id.toString() in ids }
            } else {
                val product = product(call.str("good_id")) ?: return@buyerRoute fail("商品不存在")
                val price = specPrice(product, call.str("spec")) ?: return@buyerRoute fail("请选择规格")
                val shopId = product["shop_id"] as String
                listOf(CartRow(0, user.id, product["id"] as String, call.str("spec"), call.str("num").toIntOrNull() ?: 0,
                    product["title"] as String?, product["img"] as String?, price, (product["stock"] as Double).toInt(),
                    shopId, shop(shopId)?.get("shop_title") as String? ?: "", (product["to_type"] as Double).toInt()))
            }
            if (cartRows.isEmpty() || cartRows.any { it.num < 1 }) return@buyerRoute fail("请选择要购买的商品")
            if (cartRows.any { it.num > it.stock }) return@buyerRoute fail("库存不足")
            val delivery = call.str("delivery_type")
            val address = buyer.addresses.firstOrNull { it.id.toString() == call.str("address_id") }
            if (delivery == "2" && address == null) return@buyerRoute fail("请选择收货地址")
            val goods = cartRows.sumOf { it.price * it.num }
            var total = goods
            if (call.str("coupon_id").isNotEmpty()) {
                val coupon = coupons.firstOrNull { (it["id"] as Double).toInt().toString() == call.str("coupon_id") }
                    ?: return@buyerRoute fail("优惠券不存在")
                if (total < coupon["use_min_price"] as Double) return@buyerRoute fail("未满足优惠券使用条件")
                total -= coupon["coupon_price"] as Double
            }
            if (delivery == "2" && goods <= system["order_satisfy_num"] as Double) total += system["order_postage"] as Double
            val payType = call.str("pay_type").toIntOrNull() ?: 0
            if (payType == 1 && user.gold < total) return@buyerRoute fail("金豆余额不足")
            if (payType == 1) user.gold -= total
            val id = ids.incrementAndGet()
            val shopId = cartRows[0].shop_id
            val order = Order(id, user.id, if (payType == 1) "2" else "1", payType, money(total), shopId.toInt(),
                cartRows[0].shop_title, delivery.toIntOrNull() ?: 2, address.takeIf { delivery == "2" },
                mapOf("pick_name" to call.str("pick_name"), "pick_tel" to call.str("pick_tel")), call.str("remark"),
                cartRows.map {
                    OrderGood(ids.incrementAndGet(), id, it.goods_id, it.title, it.spec, it.img, it.num, money(it.price),
                        shopId.toInt(), it.to_type)
                })
            orders.add(order)
            buyer.cart.removeAll(cartRows)
            ok(mapOf("sup_id" to id.toString(), "order_id" to id.toString()), "下单成功")
        }
        backend.route("/api/Aalipay/onlineorderplace") { call ->
            val user = backend.accounts.byToken(call.str("token")) ?: return@route fail("登录已失效")
            val order = orders.firstOrNull { it.id.toString() == call.str("order_id") && it.user_id == user.id && it.status == "1" }
                ?: return@route fail("订单不存在或已支付")
            // The answer has the shape of an Alipay app-pay order string, but unlike a real one it
            // carries no sign or sign_type field, and Alipay verifies the signature before it
            // accepts the order.
            ok("app_id=stand-in&out_trade_no=${order.orderno}&total_amount=${order.total_amount}")
        }

        buyerRoute("/api/user/getMyAddress") { buyer, _, _ -> ok(buyer.addresses) }
        buyerRoute("/api/user/updateAddress") { buyer, user, call ->
            val address = if (call.str("address_id").isEmpty()) Address(ids.incrementAndGet(), user.id)
            else buyer.addresses.firstOrNull { it.id.toString() == call.str("address_id") } ?: return@buyerRoute fail("地址不存在")
            address.name = call.str("name")
            address.phone = call.str("phone")
            address.sheng_id = call.str("sheng_id").toIntOrNull() ?: 0
            address.city_id = call.str("city_id").toIntOrNull() ?: 0
            address.area_id = call.str("area_id").toIntOrNull() ?: 0
            address.sex = call.str("sex")
            address.sca_name = call.str("sca_name")
            address.address = call.str("address")
            address.is_default = if (call.str("is_default") == "1") 1 else 0
            if (address.is_default == 1) buyer.addresses.forEach { if (it !== address) it.is_default = 0 }
            if (address !in buyer.addresses) buyer.addresses.add(address)
            ok(msg = "保存成功")
        }
        buyerRoute("/api/user/delMyAddress") { buyer, _, call ->
            if (buyer.addresses.removeIf { it.id.toString() == call.str("address_id") }) ok(msg = "删除成功") else fail("地址不存在")
        }

        buyerRoute("/api/user/getUserCouponList") { _, _, call -> ok(coupons.filter { it["type"] == call.str("type") }) }
    }
}
