// Plain stand-in of the backend's buyer order actions and after-sale requests: lists, details, counts and
// payment of the orders the shop's checkout keeps (Shop.orders), their status changes (cancel, confirm receipt,
// evaluate), and the after-sale records that return requests create. Evaluations and records are kept here.
package backend

import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

/** An order's evaluation as the app sent it; imgs are the photos in Base64. */
class Evaluation(val order_id: Int, val content: String, val score: String, val imgs: List<String>)

/**
 * One after-sale request, with the fields AfterSerViceEntity and AfterServiceDetailsEntity read. status: -1 applying,
 * -5 the shop agreed and wants the courier number, -4 awaiting refund, -3 rejected, -2 done, -7 cancelled. The shop's
 * review happens outside the app: a test sets status.
 */
class AfterSaleRecord(val id: Int, val user_id: Int, order: Order, val info: String, val imgs: List<String>) {
    val order_id = order.id
    val orderno = order.orderno
    val good_count = order.good_count
    val total_amount = order.total_amount
    val shop_imgs = order.good_imgs
    val goods_list = order.goods_list
    val add_time: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
    @Volatile var status = -1
    var record_no = ""
}

class AfterSale(private val backend: StandInBackend) {
    val evaluations: MutableList<Evaluation> = CopyOnWriteArrayList()
    /** Every buyer's after-sale records, oldest first. */
    val records: MutableList<AfterSaleRecord> = CopyOnWriteArrayList()
    private val ids = AtomicInteger(7000)

    /** The tab types the app sends: -4 the requests still open, -3 rejected, -2 done. */
    private val tabs = mapOf("-4" to listOf(-1, -5, -4, -7), "-3" to listOf(-3), "-2" to listOf(-2))

    private fun buyerRoute(path: String, handler: (User, Call) -> Reply) = backend.route(path) { call ->
        val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
        handler(user, call)
    }

    private fun order(user: User, call: Call) =
        backend.shop.orders.firstOrNull { it.id.toString() == call.str("order_id") && it.user_id == user.id }

    private fun record(user: User, call: Call) =
        records.firstOrNull { it.id.toString() == call.str("record_id") && it.user_id == user.id }

    private fun imgs(call: Call) = (call.params["imgs"] as? List<*>).orEmpty().map { it.toString() }

    init {
        buyerRoute("/api/order/getOrderList") { user, call ->
            val type = call.str("type")
            ok(backend.shop.orders.filter { it.user_id == user.id && (type !in listOf("1", "2", "3", "4") || it.status == type) }.reversed())
        }
        // The merchant's screens ask for their shop orders on the same path.
        buyerRoute("/api/order/getOrderInfo") { user, call ->
            backend.merchant.orderInfo(call) ?: order(user, call)?.let { ok(it) } ?: fail("订单不存在")
        }
        buyerRoute("/api/order/orderCount") { user, _ ->
            val mine = backend.shop.orders.filter { it.user_id == user.id }
            ok((1..4).associate { s -> "s$s" to mine.count { it.status == s.toString() } })
        }
        buyerRoute("/api/order/orderPay") { user, call ->
            val order = order(user, call)?.takeIf { it.status == "1" } ?: return@buyerRoute fail("订单不存在或已支付")
            when (order.pay_type) {
                1 -> {
                    val total = order.total_amount.toDouble()
                    if (user.gold < total) return@buyerRoute fail("金豆余额不足")
                    user.gold -= total
                    order.status = "2"
                    ok(msg = "支付成功")
                }
                2, 5 -> ok(mapOf("alipay_data" to "app_id=stand-in&out_trade_no=${order.orderno}&total_amount=${order.total_amount}"))
                else -> ok(mapOf("wxpay_data" to mapOf("appid" to "wx-stand-in", "partnerid" to "stand-in", "prepayid" to order.orderno,
                    "noncestr" to order.orderno, "timestamp" to "0", "package" to "Sign=WXPay", "sign" to "stand-in")))
            }
        }
        // Cancel an unpaid order (9), confirm receipt of a shipped one (4), evaluate a received one (5).
        buyerRoute("/api/order/orderStatus") { user, call ->
            val order = order(user, call) ?: return@buyerRoute fail("订单不存在")
            val status = call.str("status")
            val from = mapOf("9" to "1", "4" to "3", "5" to "4")[status]
            if (from == null || order.status != from) return@buyerRoute fail("订单状态已变更")
            if (status == "5") {
                if (call.str("content").isEmpty()) return@buyerRoute fail("请输入评价内容")
                evaluations.add(Evaluation(order.id, call.str("content"), call.str("score"), imgs(call)))
            }
            order.status = status
            ok(msg = mapOf("9" to "订单已取消", "4" to "已确认收货", "5" to "评价成功")[status]!!)
        }

        buyerRoute("/api/order/orderSales") { user, call ->
            val order = order(user, call)?.takeIf { it.status in listOf("2", "3", "4") }
                ?: return@buyerRoute fail("该订单不可申请售后")
            if (call.str("info").isEmpty()) return@buyerRoute fail("请填写您的退货原因")
            if (records.any { it.order_id == order.id && it.status in listOf(-1, -5, -4) }) return@buyerRoute fail("该订单售后处理中")
            val id = ids.incrementAndGet()
            records.add(AfterSaleRecord(id, user.id, order, call.str("info"),
                imgs(call).mapIndexed { i, img -> backend.files.keep("sale_${id}_$i.jpg", Base64.getDecoder().decode(img)) }))
            ok(msg = "申请成功")
        }
        buyerRoute("/api/order/getExplainList") { user, call ->
            val statuses = tabs[call.str("type")].orEmpty()
            ok(records.filter { it.user_id == user.id && it.status in statuses }.reversed())
        }
        buyerRoute("/api/order/explainInfo") { user, call -> record(user, call)?.let { ok(it) } ?: fail("售后记录不存在") }
        buyerRoute("/api/order/cancel") { user, call ->
            val record = record(user, call)?.takeIf { it.status == -1 } ?: return@buyerRoute fail("该售后不可撤销")
            record.status = -7
            ok(msg = "已撤销")
        }
        buyerRoute("/api/order/delRecordOrder") { user, call ->
            val record = record(user, call)?.takeIf { it.status in listOf(-7, -3, -2) } ?: return@buyerRoute fail("该售后不可删除")
            records.remove(record)
            ok(msg = "删除成功")
        }
        buyerRoute("/api/order/user_documents") { user, call ->
            val record = record(user, call)?.takeIf { it.status == -5 } ?: return@buyerRoute fail("该售后无需填写物流单号")
            if (call.str("record_no").isBlank()) return@buyerRoute fail("请填写快递单号")
            record.record_no = call.str("record_no").trim()
            record.status = -4
            ok(msg = "提交成功")
        }
    }
}
