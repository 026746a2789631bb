// Plain stand-in of the backend's group buying: deals, groups, community and lottery products, group orders and reviews.
package backend

import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/** A bean as the app reads it: field name to value. */
typealias Bean = MutableMap<String, Any?>

/**
 * Deals and reviews, and the community and lottery products come from the data files; the deals' groups (the data
 * file's to begin with, then as buyers start and join them), a user's orders and group logs, and the reviews users
 * write, are kept here. Store group-buy orders: 1 拼团中, 2 待发货 (group full or bought alone; used in the shop),
 * 4 已取消, 7 已完成 (verified by the shop's scan). Community and lottery orders: 1 待发货, 2 待收货, 3 已完成.
 */
class GroupBuy(private val backend: StandInBackend) {
    private class Mine {
        val store = mutableListOf<Bean>()
        val community = mutableListOf<Bean>()
        val treasure = mutableListOf<Bean>()
        val communityLogs = mutableListOf<Bean>()
        val treasureLogs = mutableListOf<Bean>()

        /** The orders and the group logs of the community ("Participate") or lottery ("Treasure") group buys. */
        fun orders(area: String) = if (area == "Treasure") treasure else community
        fun logs(area: String) = if (area == "Treasure") treasureLogs else communityLogs
    }

    private val mine = mutableMapOf<Int, Mine>()
    private val reviews = mutableListOf<Bean>()
    private val ids = AtomicInteger(100)
    private val gson = Gson()
    private val groups = data("/api/groupbuying/getsitelist").toMutableList()

    private fun mineOf(user: User) = mine.getOrPut(user.id) { Mine() }

    @Suppress("UNCHECKED_CAST")
    private fun data(path: String): List<Bean> =
        gson.fromJson(javaClass.getResource("/data$path.json")!!.readText(), List::class.java) as List<Bean>

    private fun List<Bean>.byId(id: Any?) = firstOrNull { it["id"] == id }

    private fun Bean.isOpen() = (this["the_num"] as Number).toInt() < (this["reach_num"] as Number).toInt()

    /** The deal's groups still short of their head count. */
    private fun openGroups(dealId: String) = groups.filter { it["group_id"] == dealId && it.isOpen() }

    private fun now() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun nameOf(user: User) = user.nickname.ifEmpty { user.tel }

    private fun member(user: User): Bean =
        mutableMapOf("nickname" to nameOf(user), "headimgurl" to "", "add_time" to now())

    /** Places a store group-buy order, paid: type "1" starts (siteId "0") or joins a group, "2" buys alone. */
    @Synchronized
    fun place(user: User, type: String, siteId: String, dealId: String): Bean? {
        val deal = data("/api/groupbuying/getgrouplist").byId(dealId) ?: return null
        val group = groups.byId(siteId)
        val theNum = ((group?.get("the_num") as Number?)?.toInt() ?: 0) + 1
        val reachNum = (group?.get("reach_num") as Number?)?.toInt() ?: (deal["reach_num"] as String).toInt()
        val id = ids.incrementAndGet().toString()
        if (group != null) group["the_num"] = theNum else if (type == "1") groups.add(mutableMapOf("id" to id,
            "group_id" to dealId, "nickname" to nameOf(user), "headimgurl" to "", "the_num" to 1,
            "reach_num" to reachNum, "add_time" to now(),
            "dead_time" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(System.currentTimeMillis() + 86_400_000))))
        val order = mutableMapOf("id" to id, "order_sn" to "GB$id", "type" to type, "site_id" to siteId,
            "group_id" to dealId, "status" to if (type == "1" && theNum < reachNum) "1" else "2",
            "is_pay" to "1", "pay_type" to "1", "add_time" to now(), "pay_time" to now(), "user_id" to user.id,
            "price" to "%.2f".format(if (type == "1") deal["price"] else deal["original_price"]),
            "packge_img" to deal["img"], "packge_name" to deal["title"], "packge_subhead" to deal["subhead"],
            "packge_imgs" to deal["imgs"], "package_content" to deal["package_content"],
            "service_start_time" to deal["service_start_time"], "service_end_time" to deal["service_end_time"],
            "shop_id" to deal["shop_id"], "tel" to deal["tel"], "address" to deal["landmark"],
            "the_num" to theNum, "reach_num" to reachNum, "is_evaluate" to 0, "is_verify" to 0,
            "member_list" to listOfNotNull(group, member(user)))
        if (group != null && theNum >= reachNum) mine.values.flatMap { it.store }
            .filter { it["status"] == "1" && (it["id"] == siteId || it["site_id"] == siteId) }
            .forEach { it["status"] = "2" }
        mineOf(user).store.add(0, order)
        return order
    }

    /** Places a community ("Participate") or lottery ("Treasure") order, with its group log under the same id. */
    @Synchronized
    fun placePin(user: User, area: String, productId: String, addressId: String): Bean? {
        val product = data("/api/${area.lowercase()}/getshoplist").byId(productId) ?: return null
        val id = ids.incrementAndGet().toString()
        val address: Any = backend.shop.buyer(user).addresses.firstOrNull { it.id.toString() == addressId }
            ?: mapOf("id" to addressId)
        val order = mutableMapOf("id" to id, "order_sn" to "PO$id", "group_sn" to "PT$id", "status" to "1",
            "amount" to product["price"], "title" to product["title"], "img" to product["img"], "add_time" to now(),
            "address" to address)
        mineOf(user).orders(area).add(0, order)
        mineOf(user).logs(area).add(0, mutableMapOf("id" to id, "order_id" to id, "group_sn" to "PT$id",
            "good_id" to productId, "title" to product["title"], "img" to product["img"],
            "cash_pledge" to product["price"], "status" to 0, "thecount" to "1", "headcount" to product["succ_num"],
            "address" to address, "group_list" to listOf(member(user))))
        return order
    }

    /** The merchant ships a community or lottery order: 1 → 2. */
    @Synchronized
    fun ship(orderId: String) {
        mine.values.flatMap { it.community + it.treasure }.filter { it["id"] == orderId && it["status"] == "1" }
            .forEach { it["status"] = "2" }
    }

    /** The shop's scan verifies a store order waiting to be used: 2 → 7. */
    @Synchronized
    fun verify(orderId: String): Boolean {
        val order = mine.values.flatMap { it.store }.firstOrNull { it["id"] == orderId && it["status"] == "2" }
            ?: return false
        order["status"] = "7"
        order["is_verify"] = 1
        return true
    }

    /** The text parts and the files (name to bytes) of a multipart body, read byte for byte. */
    private fun parts(call: Call): Pair<Map<String, String>, Map<String, ByteArray>> {
        val body = call.bytes.toString(Charsets.ISO_8859_1)
        val boundary = body.substringBefore("\r\n")
        val texts = mutableMapOf<String, String>()
        val files = mutableMapOf<String, ByteArray>()
        for (part in body.split(boundary).drop(1).dropLast(1)) {
            val headers = part.substringBefore("\r\n\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1) ?: continue
            val file = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if (file != null) files[file] = content else texts[name] = content.toString(Charsets.UTF_8)
        }
        return texts to files
    }

    private fun route(path: String, handler: (Call) -> Reply) =
        backend.route(path) { synchronized(this) { handler(it) } }

    private fun signedIn(call: Call, token: String = call.str("user_token"), then: (User, Mine) -> Reply): Reply {
        val user = backend.accounts.byToken(token) ?: return fail("登录已失效")
        return then(user, mineOf(user))
    }

    private fun found(bean: Bean?, missing: String) = if (bean != null) ok(bean) else fail(missing)

    init {
        route("/api/Groupbuying/getGroupInfo") { call ->
            found(data("/api/groupbuying/getgrouplist").byId(call.str("id"))
                ?.apply { this["site_num"] = openGroups(call.str("id")).size.toString() }, "商品不存在")
        }
        route("/api/Groupbuying/getGroupList") { call ->
            ok(data("/api/groupbuying/getgrouplist").filter { it["cate_id"] == call.str("cate_id") })
        }
        route("/api/Groupbuying/getSiteList") { call -> ok(openGroups(call.str("id"))) }
        route("/api/Groupbuying/getGroupEvaluate") { call ->
            ok((reviews + data("/api/groupbuying/getgroupevaluate")).filter { it["group_id"] == call.str("id") })
        }
        route("/api/Groupbuying/groupPlace") { call ->
            signedIn(call) { user, _ ->
                if (groups.byId(call.str("site_id"))?.isOpen() == false) return@signedIn fail("该团已满")
                when (call.str("pay_type")) {
                    "1" -> {
                        val deal = data("/api/groupbuying/getgrouplist").byId(call.str("group_id"))
                            ?: return@signedIn fail("商品不存在")
                        val price = (if (call.str("type") == "1") deal["price"] else deal["original_price"]) as Double
                        if (user.gold < price) return@signedIn fail("金豆余额不足")
                        user.gold -= price
                        place(user, call.str("type"), call.str("site_id"), call.str("group_id"))
                        ok(emptyMap<String, Any>(), "支付成功")
                    }
                    // paid through a payment service: the order exists once that service reports the payment
                    "2" -> ok(mapOf("pay_str" to "stand-in alipay order"))
                    else -> ok(mapOf("appid" to "wx-stand-in", "partnerid" to "1", "prepayid" to "1",
                        "noncestr" to "1", "timestamp" to "1", "package" to "Sign=WXPay", "sign" to "1"))
                }
            }
        }
        route("/api/Groupbuying/getOrderList") { call ->
            val status = call.str("status")
            signedIn(call) { _, m -> ok(m.store.filter { status == "all" || it["status"] == status }) }
        }
        route("/api/Groupbuying/getOrderInfo") { call ->
            signedIn(call) { _, m -> found(m.store.byId(call.str("id")), "订单不存在") }
        }
        route("/api/Groupbuying/groupCancel") { call ->
            signedIn(call) { _, m ->
                val order = m.store.byId(call.str("order_id"))?.takeIf { it["status"] == "1" }
                    ?: return@signedIn fail("该订单不能取消")
                order["status"] = "4"
                order["is_cancel"] = 1
                ok(msg = "已取消")
            }
        }
        route("/api/Groupbuying/groupOrderDel") { call ->
            signedIn(call) { _, m ->
                if (m.store.removeIf { it["id"] == call.str("order_id") && it["status"] in listOf("3", "4") })
                    ok(msg = "已删除") else fail("该订单不能删除")
            }
        }
        route("/api/Groupbuying/groupVerify") { call ->
            signedIn(call) { _, _ -> if (verify(call.str("order_id"))) ok(msg = "核销成功") else fail("该订单不能核销") }
        }
        route("/api/Groupbuying/groupEvaluate") { call ->
            val (texts, files) = parts(call)
            signedIn(call, texts["user_token"] ?: "") { user, m ->
                val order = m.store.byId(texts["order_id"])?.takeIf { it["status"] == "7" && it["is_evaluate"] == 0 }
                    ?: return@signedIn fail("该订单不能评价")
                order["is_evaluate"] = 1
                val id = ids.incrementAndGet()
                reviews.add(0, mutableMapOf("id" to id.toString(), "group_id" to order["group_id"],
                    "nickname" to nameOf(user), "headimgurl" to "", "content" to texts["content"],
                    "imgs" to files.map { (name, bytes) -> backend.files.keep("review_${id}_$name", bytes) }, "add_time" to now()))
                ok(msg = "评价成功")
            }
        }
        pinRoutes("Participate")
        pinRoutes("Treasure")
        route("/api/Participate/orderAffirm") { call ->
            signedIn(call) { _, m ->
                val order = (m.community + m.treasure).byId(call.str("id"))?.takeIf { it["status"] == "2" }
                    ?: return@signedIn fail("该订单不能确认收货")
                order["status"] = "3"
                ok(msg = "已确认收货")
            }
        }
    }

    /** Community (Participate) and lottery (Treasure) group buys: products, placing, orders and group logs. */
    private fun pinRoutes(area: String) {
        route("/api/$area/getShopInfo") { call ->
            found(data("/api/${area.lowercase()}/getshoplist").byId(call.str("id")), "商品不存在")
        }
        route("/api/$area/place") { call ->
            signedIn(call) { user, _ ->
                val price = data("/api/${area.lowercase()}/getshoplist").byId(call.str("id"))?.get("price")
                    ?.toString()?.toDouble()
                when {
                    call.str("address_id").isEmpty() -> fail("请选择收货地址")
                    price == null -> fail("商品不存在")
                    user.gold < price -> fail("金豆余额不足")
                    else -> {
                        user.gold -= price
                        placePin(user, area, call.str("id"), call.str("address_id"))
                        ok(msg = "支付成功")
                    }
                }
            }
        }
        route("/api/$area/getMyOrder") { call ->
            val status = call.str("status")
            signedIn(call) { _, m -> ok(m.orders(area).filter { status.isEmpty() || it["status"] == status }) }
        }
        route("/api/$area/getOrderInfo") { call ->
            signedIn(call) { _, m -> found(m.orders(area).byId(call.str("id")), "订单不存在") }
        }
        route("/api/$area/getMyGroupList") { call ->
            signedIn(call) { _, m -> ok(m.logs(area)) }
        }
        route("/api/$area/getMyGroupInfo") { call ->
            signedIn(call) { _, m -> found(m.logs(area).byId(call.str("id")), "拼团不存在") }
        }
    }
}
