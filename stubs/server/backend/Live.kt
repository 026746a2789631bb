// Plain stand-in of the backend's live rooms, gifts, gold and replays: each user's own room and whether it
// is paid, the rooms' message versions, chat-room members and recommended products, each user's live gold and which
// of the replays they deleted; the rooms on air. Lists of gifts, room plans, categories, replays and the other anchors'
// rooms are data files; the goods are the live shop's products in the shop stand-in.
package backend

import com.google.gson.Gson
import java.time.LocalDate
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class Live(backend: StandInBackend) {
    /** A user's own room, in the fields the app's LiveRoom reads. */
    private class Room(val user: User, val id: String, val code: Long) {
        var title = ""
        var img = ""
        var type = ""
        var typeName = ""
        /** Set once the room is paid for. */
        var expiration = ""

        fun toMap(url: String = "") = mapOf(
            "id" to id, "user_id" to user.id.toString(), "user_name" to user.nickname.ifEmpty { user.tel },
            "room_title" to title, "room_img" to img, "room_code" to code, "url" to url, "type" to type,
            "type_name" to typeName, "expiration_time" to expiration
        )
    }

    private val rooms = ConcurrentHashMap<Int, Room>()
    private val codes = AtomicLong(20000)
    /** By room code: when its anchor last started the show (ms); messages sent before it belong to an earlier show. */
    private val versions = ConcurrentHashMap<Long, Long>()
    /** By room code: the viewers in its chat room, user id to avatar. */
    private val members = ConcurrentHashMap<Long, MutableMap<Int, String>>()
    /** By room code: the product its anchor recommends. */
    private val recommended = ConcurrentHashMap<Long, String>()
    private val gold = ConcurrentHashMap<Int, Double>()
    private val deletedReplays = ConcurrentHashMap<Int, MutableSet<String>>()
    private val gson = Gson()
    /** The other anchors' rooms, whose shows are on. */
    private val others = data("/api/live/getlivelist") as List<*>
    /** Room codes whose show is on: the others', and the users' from the start of their show until it is shut. */
    private val onAir = ConcurrentHashMap.newKeySet<Long>().apply { others.forEach { add(((it as Map<*, *>)["room_code"] as Double).toLong()) } }

    private val liveShop = "3"

    /** A new user's live gold, so that a gift can be sent before any recharge (recharges here never pay). */
    private val startGold = 100.0

    /** A paid room in the first category for a user, as a test needs one: the payment services here never pay. */
    fun openRoom(user: User, title: String) {
        val room = newRoom(user)
        room.title = title
        room.setType("1")
        room.expiration = LocalDate.now().plusDays(30).toString()
    }

    private fun newRoom(user: User) = codes.incrementAndGet().let { Room(user, it.toString(), it) }.also { rooms[user.id] = it }

    /** A data file's content, as Gson reads it into lists and maps. */
    private fun data(path: String): Any = gson.fromJson(javaClass.getResource("/data$path.json")!!.readText(), Any::class.java)

    private fun Room.setType(id: String) {
        type = id
        typeName = (data("/api/live/getlivetype") as List<*>).map { it as Map<*, *> }
            .firstOrNull { it["id"] == id }?.get("title")?.toString() ?: ""
    }

    init {
        fun route(path: String, handler: (Call, User) -> Reply) = backend.route(path) { call ->
            backend.accounts.byToken(call.str("user_token"))?.let { handler(call, it) } ?: fail("登录已失效")
        }

        route("/api/Live/getStatus") { _, user ->
            val room = rooms[user.id] ?: return@route ok(mapOf("status" to "0"), "暂未开通直播间")
            val paid = room.expiration.isNotEmpty()
            ok(mapOf("status" to "2", "is_pay" to if (paid) "0" else "1", "room_code" to room.code.toString()))
        }
        route("/api/Live/getMyApplyInfo") { _, user ->
            rooms[user.id]?.let { ok(it.toMap()) } ?: fail("您还没有直播间")
        }
        route("/api/Live/hostApplication") { call, user ->
            if (call.str("room_title").isBlank()) return@route fail("请输入直播间名称")
            val room = rooms[user.id]?.takeIf { it.id == call.str("id") } ?: newRoom(user)
            room.title = call.str("room_title")
            if (call.str("room_img").isNotEmpty()) room.img = call.str("room_img")
            if (call.str("type").isNotEmpty()) room.setType(call.str("type"))
            ok(msg = "提交成功")
        }
        route("/api/Live/getLivePush") { _, user ->
            val room = rooms[user.id]?.takeIf { it.expiration.isNotEmpty() } ?: return@route fail("请先开通直播间")
            ok(room.toMap("rtmp://push.example/live/${room.code}"))
        }
        route("/api/Live/updateLiveVersion") { call, _ ->
            val version = System.currentTimeMillis()
            versions[call.str("room_code").toLong()] = version
            onAir.add(call.str("room_code").toLong())
            ok(version)
        }
        route("/api/Live/getLiveVersion") { call, _ -> ok(versions[call.str("room_code").toLong()] ?: 0L) }
        route("/api/live/turnoverChat") { call, user ->
            members.getOrPut(call.str("roomId").toLong()) { ConcurrentHashMap() }[user.id] = call.str("userIcon")
            ok()
        }
        route("/api/live/quitChat") { call, user ->
            members[call.str("roomId").toLong()]?.remove(user.id)
            ok()
        }
        route("/api/live/getLiveUserList") { call, _ ->
            val icons = members[call.str("roomId").toLong()]?.values ?: emptyList<String>()
            ok(mapOf("count" to 0, "member" to icons.map { mapOf("userIcon" to it) }))
        }
        route("/api/live/shutLive") { call, _ ->
            members.remove(call.str("roomId").toLong())
            onAir.remove(call.str("roomId").toLong())
            ok()
        }
        backend.route("/api/Live/getLiveList") { ok(others + rooms.values.filter { it.code in onAir }.map { it.toMap() }) }
        // The pull address of a room whose show is on; none, which the app reads as "not started", for another.
        backend.route("/api/Live/getLivePlay") { call ->
            val code = call.str("room_code").toLong()
            ok(if (code in onAir) listOf("http://pull.example/live/$code.m3u8") else emptyList())
        }
        route("/api/live/recommendGood") { call, _ ->
            recommended[call.str("roomId").toLong()] = call.str("good_id")
            ok()
        }
        route("/api/live/getRecommendGood") { call, _ ->
            val id = recommended[call.str("roomId").toLong()] ?: return@route fail("暂无推荐商品")
            ok(mapOf("good_info" to backend.shop.product(id)))
        }
        // Every room sells the live shop's goods, the shop stand-in's products, so they are ordered and shown as such.
        backend.route("/api/Live/getGoodsList") { ok(mapOf("goods_list" to backend.shop.productsOf(liveShop))) }
        route("/api/live/getCurrencyBalance") { _, user -> ok(gold.getOrPut(user.id) { startGold }) }
        route("/api/live/sendGift") { call, user ->
            val total = ((call.params["gift"] as? Map<*, *>)?.get("giftTotal") as? Double) ?: 0.0
            val balance = gold.getOrPut(user.id) { startGold }
            if (total > balance) return@route fail("金币不足")
            gold[user.id] = balance - total
            ok(msg = "赠送成功")
        }
        route("/api/live/getBackList") { _, user ->
            val deleted = deletedReplays[user.id] ?: emptySet<String>()
            ok((data("/api/live/getbacklist") as List<*>).filter { (it as Map<*, *>)["id"] !in deleted })
        }
        route("/api/live/delMyBack") { call, user ->
            val ids = (call.params["ids"] as? List<*>)?.map { it.toString() } ?: emptyList()
            deletedReplays.getOrPut(user.id) { ConcurrentHashMap.newKeySet() }.addAll(ids)
            ok(msg = "删除成功")
        }
    }
}
