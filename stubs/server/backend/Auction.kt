// Plain stand-in of the backend's auctions, resale, the LH catalogue and the points mall.
// Lots, resale items, LH goods and points goods come from data files; bids, auction orders, resale listings and
// orders, points orders and sign-in are kept here, per user. The last bid that fills a lot wins it. Gold payments draw
// on the account's gold; orders take their address from the shop's address book (Shop.kt).
package backend

import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class Auction(private val backend: StandInBackend) {
    /** One user's bids (lot id to count), auction orders, resale purchases, points orders and last sign-in. */
    class State {
        val bids = mutableMapOf<String, Int>()
        val orders = mutableListOf<MutableMap<String, Any?>>()
        val resaleOrders = mutableListOf<MutableMap<String, Any?>>()
        val pointsOrders = mutableListOf<MutableMap<String, Any?>>()
        var signedIn: LocalDate? = null
    }

    private val gson = Gson()
    private val states = ConcurrentHashMap<Int, State>()
    private val ids = AtomicInteger(9000)


    fun stateOf(user: User): State = states.getOrPut(user.id) { State() }

    /** A list data file read afresh, so changes to its items stay in the caller. */
    @Suppress("UNCHECKED_CAST")
    private fun items(name: String): MutableList<MutableMap<String, Any?>> =
        gson.fromJson(javaClass.getResource("/data/$name.json")!!.readText(), List::class.java).map { (it as MutableMap<String, Any?>) }
            .toMutableList()

    /** A shared path's data file as the stand-in answers it; the empty answer while there is none. */
    private fun dataFile(name: String, empty: Any): Reply =
        ok(javaClass.getResource("/data/$name.json")?.let { gson.fromJson(it.readText(), Any::class.java) } ?: empty)

    private fun paged(call: Call, list: List<MutableMap<String, Any?>>): List<MutableMap<String, Any?>> {
        val page = call.str("page").toIntOrNull() ?: return list
        val limit = call.str("limit").toIntOrNull() ?: return list
        return list.drop((page - 1) * limit).take(limit)
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun stamp() = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())

    /** Payment data for a pay type: gold ("1") is paid here (null) when the balance covers it; the others go unpaid. */
    private fun pay(user: User, type: String, amount: Double): Reply? = when (type) {
        "1" -> if (user.gold < amount) fail("金豆余额不足") else null.also { user.gold -= amount }
        else -> ok(mapOf("pay_str" to "stand-in order ${ids.incrementAndGet()}", "orderStr" to "stand-in",
            "appid" to "wx-stand-in", "partnerid" to "1", "prepayid" to "1", "noncestr" to "1",
            "timestamp" to now().toString(), "package" to "Sign=WXPay", "sign" to "stand-in"), "请完成支付")
    }

    /** The address the app names by address_id, from the user's address book. */
    private fun address(user: User, call: Call) =
        backend.shop.buyer(user).addresses.firstOrNull { it.id.toString() == call.str("address_id") }

    /** A route for a signed-in user: handlers run one at a time on that user's state. */
    private fun route(path: String, handler: (Call, User, State) -> Reply) = backend.route(path) { call ->
        val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
        synchronized(this) { handler(call, user, stateOf(user)) }
    }

    /** A lot as this user sees it: the seed count plus the user's bids. */
    private fun lots(state: State) = items("api/auction/getgoodlist").onEach {
        it["the_degree"] = (it["the_degree"] as Double).toInt() + (state.bids[it["id"]] ?: 0)
    }

    /** Resale goods of every user (the data file's, then those put up here); all users see them. */
    private val resale = items("api/auction/getresellgoods")

    init {
        // Auctions (乐拍)
        route("/api/Auction/getGoodList") { call, _, state -> ok(paged(call, lots(state))) }
        route("/api/Auction/getGoodInfo") { call, _, state ->
            lots(state).find { it["id"] == call.str("good_id") }?.let { ok(it) } ?: fail("商品不存在")
        }
        route("/api/Auction/auctionOrder") { call, user, state ->
            val lot = lots(state).find { it["id"] == call.str("good_id") } ?: return@route fail("商品不存在")
            val degree = lot["the_degree"] as Int
            val max = (lot["max_degree"] as Double).toInt()
            when {
                (lot["end_time"] as Double).toLong() < now() -> fail("竞价已结束")
                degree >= max -> fail("参与人数已满")
                else -> {
                    state.bids[lot["id"] as String] = (state.bids[lot["id"]] ?: 0) + 1
                    val order = state.orders.find { it["good_id"] == lot["id"] } ?: mutableMapOf<String, Any?>(
                        "id" to ids.incrementAndGet().toString(), "good_id" to lot["id"], "user_id" to user.id.toString(),
                        "title" to lot["title"], "img" to lot["img"], "spec" to lot["spec"], "price" to lot["price"],
                        "the_base_price" to lot["the_base_price"], "postage" to lot["postage"],
                        "order_sn" to "LP" + ids.incrementAndGet(), "add_time" to stamp(), "is_succed" to 0,
                        "status" to 0, "is_bought" to 0, "pay_type" to "", "address" to null,
                    ).also { state.orders.add(it) }
                    order["bid"] = "%.2f".format(lot["price"] as Double + lot["every_price"] as Double * (degree + 1))
                    if (degree + 1 == max) {
                        order["is_succed"] = 1
                        order["status"] = 1
                        order["pay_end_time"] = now() + 86400
                    }
                    ok(degree + 1, "竞价成功")
                }
            }
        }
        route("/api/Auction/getAuctionOrder") { call, _, state ->
            ok(state.orders.filter {
                when (call.str("type")) {
                    "1" -> it["is_succed"] == 0
                    "6" -> it["is_succed"] == 1 && it["status"] == 1
                    "3" -> it["status"] == 2
                    "4" -> it["status"] == 3
                    "5" -> it["status"] == 4 || it["status"] == 5
                    else -> false
                }
            })
        }
        route("/api/Auction/getAuctionOrderInfo") { call, _, state ->
            state.orders.find { it["id"] == call.str("id") }?.let { ok(it) } ?: fail("订单不存在")
        }
        route("/api/Auction/paymentOrder") { call, user, state ->
            val order = state.orders.find { it["id"] == call.str("id") && it["status"] == 1 }
                ?: return@route fail("订单不可支付")
            val amount = (order["bid"] as String).toDouble() + order["postage"] as Double
            pay(user, call.str("pay_type"), amount) ?: run {
                order.putAll(mapOf("status" to 2, "is_bought" to 1, "pay_type" to "1", "send_end_time" to now() + 259200,
                    "address" to address(user, call), "remark" to call.str("remark")))
                ok(mapOf<String, Any>(), "支付成功")
            }
        }
        route("/api/auction/takeGood") { call, _, state ->
            val order = state.orders.find { it["id"] == call.str("id") && it["status"] == 3 }
                ?: return@route fail("订单不可收货")
            order["status"] = 4
            ok(msg = "收货成功")
        }

        // Resale (转售)
        route("/api/Auction/resell") { call, user, state ->
            val order = state.orders.find { it["id"] == call.str("id") && it["status"] == 2 && it["is_bought"] == 1 }
                ?: return@route fail("该商品不可转售")
            val price = call.str("has_price").toDoubleOrNull() ?: return@route fail("请填写出售价格")
            val lot = lots(state).find { it["id"] == order["good_id"] }!!
            order["is_bought"] = 0
            resale.add(mutableMapOf("id" to "z" + ids.incrementAndGet(), "user_id" to user.id.toString(),
                "title" to lot["title"], "subhead" to lot["subhead"], "spec" to lot["spec"], "img" to lot["img"],
                "imgs" to lot["imgs"], "content" to lot["content"], "postage" to lot["postage"],
                "has_price" to price, "has_describe" to call.str("describir"),
                "has_time" to stamp(), "has_resale" to 1))
            ok(msg = "发布成功")
        }
        route("/api/Auction/getMyPostResell") { _, user, _ ->
            ok(resale.filter { it["user_id"] == user.id.toString() })
        }
        route("/api/Auction/getResellGoods") { call, _, _ ->
            ok(paged(call, resale.filter { (it["title"] as String).contains(call.str("search_key")) }))
        }
        route("/api/Auction/getResellGoodInfo") { call, _, _ ->
            resale.find { it["id"] == call.str("good_id") }?.let { ok(it) } ?: fail("商品不存在")
        }
        route("/api/Auction/resellOrder") { call, user, state ->
            val item = resale.find { it["id"] == call.str("id") } ?: return@route fail("商品不存在")
            if (item["has_resale"] == 2) return@route fail("商品已售出")
            val amount = item["has_price"] as Double + item["postage"] as Double
            pay(user, call.str("pay_type"), amount) ?: run {
                item["has_resale"] = 2
                state.resaleOrders.add(mutableMapOf("id" to ids.incrementAndGet().toString(), "user_id" to user.id.toString(),
                    "title" to item["title"], "img" to item["img"], "spec" to item["spec"], "pay_price" to amount,
                    "order_sn" to "LPZ" + ids.incrementAndGet(), "postage" to item["postage"], "pay_type" to "1",
                    "add_time" to stamp(), "status" to 2, "address" to address(user, call), "remark" to call.str("remark")))
                ok(mapOf<String, Any>(), "支付成功")
            }
        }
        route("/api/Auction/getMyResellOrder") { call, _, state ->
            ok(state.resaleOrders.filter { it["status"].toString() == call.str("type") })
        }
        route("/api/Auction/resellDelivery") { call, _, state ->
            val order = state.resaleOrders.find { it["id"] == call.str("id") && it["status"] == 3 }
                ?: return@route fail("订单不可收货")
            order["status"] = 5
            ok(msg = "收货成功")
        }

        // The LH catalogue (乐惠): cate_type / to_pay 3 is the LH catalogue, others the path's data file; the goods are
        // those of the cate_id sent.
        backend.route("/api/Autotrophy/getAutotrophyCate") { call ->
            dataFile("api/autotrophy/getautotrophycate" + if (call.str("cate_type") == "3") "/3" else "", listOf<Any>())
        }
        backend.route("/api/Autotrophy/getGoodsList") { call ->
            val goods = if (call.str("to_pay") == "3") items("api/autotrophy/getgoodslist/3")
                else items("api/autotrophy/getgoodslist")
            ok(mapOf("purchase_num" to 0, "goods_list" to goods.filter { it["cate_id"] == call.str("cate_id") }))
        }

        // The points mall
        route("/api/Integral/getIntegralGoods") { call, _, _ ->
            ok(items("api/integral/getintegralgoods").filter { it["cate_id"] == call.str("cate_id") })
        }
        route("/api/Integral/getIntegralInfo") { call, _, _ ->
            items("api/integral/getintegralgoods").find { it["id"] == call.str("id") }?.let { ok(it) } ?: fail("商品不存在")
        }
        route("/api/Integral/integralGoodsOrdering") { call, user, state ->
            val goods = items("api/integral/getintegralgoods").find { it["id"] == call.str("id") }
                ?: return@route fail("商品不存在")
            val num = call.str("num").toIntOrNull() ?: 0
            when {
                num < 1 -> fail("请输入正确的兑换数量")
                num > (goods["goods_num"] as String).toInt() -> fail("库存不足")
                address(user, call) == null -> fail("请选择收货地址")
                else -> {
                    state.pointsOrders.add(mutableMapOf("id" to ids.incrementAndGet().toString(),
                        "orderno" to "JF" + ids.incrementAndGet(), "title" to goods["title"], "img" to goods["img"],
                        "num" to num.toString(), "total_amount" to ((goods["integral"] as String).toInt() * num).toString(),
                        "price" to "%.2f".format((goods["money"] as String).toDouble() * num), "status" to "1",
                        "pay_type" to call.str("pay_type"), "order_type" to call.str("pay_type"), "add_time" to stamp(),
                        "address" to address(user, call)))
                    ok(msg = "下单成功，请到兑换中心支付")
                }
            }
        }
        route("/api/Integral/getIntegralOrderList") { call, _, state ->
            ok(state.pointsOrders.filter { call.str("type") == "all" || it["status"] == call.str("type") })
        }
        route("/api/Integral/getIntegralOrderInfo") { call, _, state ->
            state.pointsOrders.find { it["id"] == call.str("order_id") }?.let { ok(it) } ?: fail("订单不存在")
        }
        route("/api/Integral/getIntegralPay") { call, user, state ->
            state.pointsOrders.find { it["id"] == call.str("order_id") && it["status"] == "1" }
                ?.let { pay(user, it["pay_type"] as String, 0.0) } ?: fail("订单不可支付")
        }
        route("/api/Recharge/canceOrder") { call, _, state ->
            if (state.pointsOrders.removeIf { it["id"] == call.str("order_id") && it["status"] == "1" }) ok(msg = "已取消")
            else fail("订单不可取消")
        }
        route("/api/Recharge/confirmReceipt") { call, _, state ->
            val order = state.pointsOrders.find { it["id"] == call.str("order_id") && it["status"] == "3" }
                ?: return@route fail("订单不可收货")
            order["status"] = "4"
            ok(msg = "收货成功")
        }
        route("/api/Integral/signIn") { _, _, state ->
            if (state.signedIn == LocalDate.now()) return@route fail("今日已签到")
            state.signedIn = LocalDate.now()
            ok(msg = "签到成功")
        }
    }
}
