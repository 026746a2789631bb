// Plain stand-in of the backend's home feed, categories, search, nearby shops, messages, short videos and welfare.
// Lists come from data files (the shops, the product search, the welfare tree and goods, video comments, homepages);
// the routes here pick from them by the request's keys. Comments, follows and video likes are kept here, per user.
package backend

import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Home(private val backend: StandInBackend) {
    private val gson = Gson()

    /** Comments added through the app, on every user's screen. */
    private val comments: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    /** Each user's followed user ids. */
    private val follows = ConcurrentHashMap<Int, MutableSet<String>>()

    fun follows(user: User): MutableSet<String> = follows.getOrPut(user.id) { ConcurrentHashMap.newKeySet() }

    /** The users who like each video, by video id. */
    private val likes = ConcurrentHashMap<String, MutableSet<Int>>()

    /** A video record as this user sees it: its like count with the likes kept here, and whether the user likes it. */
    @Suppress("UNCHECKED_CAST")
    fun seenBy(user: User?, video: Any?): Map<String, Any?> {
        val record = gson.fromJson(gson.toJson(video), MutableMap::class.java) as MutableMap<String, Any?>
        val likers = likes[key(record["id"])].orEmpty()
        record["like_count"] = (record["like_count"] as Double).toInt() + likers.size
        record["is_like"] = if (user?.id in likers) 1 else 0
        return record
    }

    /** A list data file read afresh, so changes to its items stay in the caller. */
    @Suppress("UNCHECKED_CAST")
    private fun items(path: String): List<MutableMap<String, Any?>> =
        gson.fromJson(javaClass.getResource("/data$path.json")!!.readText(), List::class.java)
            .map { it as MutableMap<String, Any?> }

    private fun paged(call: Call, list: List<Any?>): List<Any?> {
        val page = call.str("page").toIntOrNull() ?: return list
        val limit = call.str("limit").toIntOrNull() ?: return list
        return list.drop((page - 1) * limit).take(limit)
    }

    private fun key(value: Any?): String = if (value is Double) value.toLong().toString() else value.toString()

    init {
        // Nearby shops: those of a category when one is sent; search by name.
        backend.route("/api/Business/getBusinessList") { call ->
            val cate = call.str("cate_id")
            ok(paged(call, items("/api/business/getbusinesslist").filter { cate.isEmpty() || it["cate_id"] == cate }))
        }
        backend.route("/api/business/searchBusinessList") { call ->
            ok(items("/api/business/getbusinesslist").filter { (it["shop_title"] as String).contains(call.str("search_key")) })
        }

        // Product search: titles holding the keyword.
        backend.route("/api/product/searchGoods") { call ->
            ok(items("/api/product/searchgoods").filter { (it["title"] as String).contains(call.str("search_key")) })
        }

        // Welfare: type 1 the first level, 2 the children of firstId, 3 the children of firstId under id2.
        backend.route("/api/fulu/getList") { call ->
            val tree = items("/api/fulu/getlist")
            @Suppress("UNCHECKED_CAST")
            fun children(of: List<MutableMap<String, Any?>>, id: String) =
                (of.find { it["firstId"] == id }?.get("children") as List<MutableMap<String, Any?>>?).orEmpty()
            val level = when (call.str("type")) {
                "1" -> tree
                "2" -> children(tree, call.str("firstId"))
                "3" -> children(children(tree, call.str("id2")), call.str("firstId"))
                else -> emptyList()
            }
            ok(level.map { it - "children" })
        }
        backend.route("/api/fulu/getGoodsList") { call ->
            ok(items("/api/fulu/getgoodslist").filter { it["cate_id"] == call.str("cate_id") })
        }
        backend.route("/api/fulu/getGoodInfo") { call ->
            items("/api/fulu/getgoodslist").find { it["product_id"] == call.str("product_id") }?.let { ok(it) }
                ?: fail("商品不存在")
        }

        // Video comments: the data file's and those added here, oldest first.
        backend.route("/api/video/getVideoCommentList") { call ->
            ok((items("/api/video/getvideocommentlist") + comments).filter { key(it["video_id"]) == call.str("video_id") })
        }
        backend.route("/api/video/videoComment") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            comments.add(mapOf("video_id" to call.str("video_id"), "headimgurl" to "",
                "nickname" to user.nickname.ifEmpty { user.tel }, "content" to call.str("content"),
                "add_time" to SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())))
            ok(msg = "评论成功")
        }

        // A user's homepage, followed or not by the asking user; follow (type 1) and unfollow (type 2).
        backend.route("/api/user/getMyHomepage") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val page = items("/api/user/getmyhomepage").find { it["user_id"] == call.str("userId") }
                ?: return@route fail("用户不存在")
            page["is_focused"] = if (call.str("userId") in follows(user)) 1 else 0
            for (list in listOf("this_video", "like_video_list")) page[list] = (page[list] as List<*>).map { seenBy(user, it) }
            ok(page)
        }
        // Likes (type 1) and takes back a like (type 0).
        backend.route("/api/video/videoLike") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val likers = likes.getOrPut(call.str("type_id")) { ConcurrentHashMap.newKeySet() }
            when (call.str("type")) {
                "1" -> likers.add(user.id).let { ok(msg = "点赞成功") }
                else -> likers.remove(user.id).let { ok(msg = "已取消点赞") }
            }
        }
        backend.route("/api/user/userBeFocused") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            when (call.str("type")) {
                "1" -> follows(user).add(call.str("be_focused_id")).let { ok(msg = "关注成功") }
                "2" -> follows(user).remove(call.str("be_focused_id")).let { ok(msg = "已取消关注") }
                else -> fail("参数错误")
            }
        }
    }
}
