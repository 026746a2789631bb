// Plain stand-in of the backend's start-up and account extras: the version on offer (its download served
// here), device tokens, card keys (their gold added to the user's) with each user's redemption log, and the red-packet
// rain results (added to the user's balance).
package backend

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

class Card(val password: String, val gold: Int) {
    var used = false
}

class Start(backend: StandInBackend) {
    /** The cards on sale: card number to card. */
    val cards = ConcurrentHashMap(mapOf("LP20240001" to Card("888888", 50), "LP20240002" to Card("666666", 100)))

    /** Each user's card log (SecretKeyLog fields), by user id, newest first. */
    private val logs = ConcurrentHashMap<Int, MutableList<Map<String, String>>>()

    /** The device token each user's phone reported last, by user id. */
    val deviceTokens = ConcurrentHashMap<Int, String>()

    init {
        backend.route("/api/index/getVersionMessage") {
            ok(mapOf("versionCode" to 48, "versionName" to "3.0.4", "content" to "修复已知问题",
                "url" to backend.url + "download/lepai.apk"))
        }
        // The download the version check offers: the body is this envelope, enough for the download to complete.
        backend.route("/download/lepai.apk") { ok(msg = "lepai 3.0.4") }
        backend.route("/api/user/deviceNumberSave") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            deviceTokens[user.id] = call.str("device_token")
            ok()
        }
        backend.route("/api/Card/cardCheck") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val card = cards[call.str("card_id")]
            when {
                card == null || card.password != call.str("password") -> fail("卡号或密码错误")
                card.used -> fail("该卡密已使用")
                else -> {
                    card.used = true
                    user.gold += card.gold
                    val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())
                    logs.getOrPut(user.id) { mutableListOf() }.add(0, mapOf("id" to call.str("card_id"),
                        "type" to "1", "info" to "卡密兑换金豆", "num" to "+${card.gold}", "add_time" to time))
                    ok(msg = "兑换成功，获得${card.gold}金豆")
                }
            }
        }
        backend.route("/api/Card/getUseLog") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            ok(logs[user.id].orEmpty().filter { it["type"] == call.str("type") })
        }
        backend.route("/api/Packet/setPacket") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val packets = (call.params["redPackets"] as? List<*>).orEmpty().map { it as Map<*, *> }
            if (packets.isEmpty()) return@route fail("没有红包")
            backend.personal.member(user).money += packets.sumOf { BigDecimal(it["amount"].toString()) }
            ok(msg = "领取成功")
        }
    }
}
