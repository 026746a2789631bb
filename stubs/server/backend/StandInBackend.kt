// Plain stand-in of the app's backend (a commerce server, not rebuilt): an HTTP server on 127.0.0.1 answering the
// app's API paths in its envelope {"status":"1","msg":...,"data":...}. Endpoints whose later screens read back what
// earlier calls wrote keep state (see the area files beside this one); every other path answers from its data file,
// data/<path in lower case>.json, holding the reply's data; uploaded files are served back. Every request is recorded.
package backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/** One request as the app sent it: path in lower case, its JSON body or query as a map, and the raw body. */
class Call(val path: String, val params: Map<String, Any?>, val body: String, val bytes: ByteArray) {
    /** A parameter as text; Gson's 2.0 for a JSON number 2 reads "2". */
    fun str(key: String): String = when (val v = params[key]) {
        null -> ""
        is Double -> if (v == Math.floor(v)) v.toLong().toString() else v.toString()
        else -> v.toString()
    }
}

/** A reply: status "1" succeeds, anything else fails with msg. */
class Reply(val status: String, val msg: String, val data: Any?)

fun ok(data: Any? = null, msg: String = "操作成功") = Reply("1", msg, data)
fun fail(msg: String) = Reply("0", msg, null)

class StandInBackend(port: Int = 0) {
    private val server: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = mutableMapOf<String, (Call) -> Reply>()
    private val gson: Gson = GsonBuilder().serializeNulls().create()
    val requests: MutableList<Call> = CopyOnWriteArrayList()
    val accounts = Accounts(this)
    val files = Files(this)
    val start = Start(this)
    val home = Home(this)
    val shop = Shop(this)
    val afterSale = AfterSale(this)
    val personal = Personal(this)
    val merchant = Merchant(this)
    val groupBuy = GroupBuy(this)
    val auction = Auction(this)
    val live = Live(this)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in backend").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
    }

    /** Registers a stateful endpoint; paths match without regard to case or surrounding spaces. */
    fun route(path: String, handler: (Call) -> Reply) {
        routes[key(path)] = handler
    }

    fun start(): StandInBackend = apply { server.start() }

    fun stop() = server.stop(0)

    /** The requests sent to one path, oldest first. */
    fun calls(path: String): List<Call> = requests.filter { it.path == key(path) }

    private fun key(path: String) = "/" + path.trim().trimStart('/').lowercase()

    private fun handle(exchange: HttpExchange) {
        val path = key(URLDecoder.decode(exchange.requestURI.rawPath, "UTF-8"))
        val sent = exchange.requestBody.readBytes()
        val body = sent.toString(Charsets.UTF_8)
        val query = exchange.requestURI.rawQuery
        val params: Map<String, Any?> = when {
            query != null -> query.split('&').filter { it.isNotEmpty() }.associate {
                val pair = it.split('=', limit = 2)
                URLDecoder.decode(pair[0], "UTF-8") to URLDecoder.decode(pair.getOrElse(1) { "" }, "UTF-8")
            }
            body.trimStart().startsWith("{") -> gson.fromJson(body, object : TypeToken<Map<String, Any?>>() {}.type)
            else -> emptyMap()
        }
        val call = Call(path, params, body, sent)
        requests.add(call)
        files.kept(path)?.let { file ->
            exchange.sendResponseHeaders(200, file.size.toLong())
            return exchange.responseBody.use { it.write(file) }
        }
        val reply = routes[path]?.invoke(call) ?: fromDataFile(call)
        val bytes = if (reply == null) ByteArray(0) else
            gson.toJson(mapOf("status" to reply.status, "msg" to reply.msg, "data" to reply.data)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (reply == null) 404 else 200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** The path's data file; a list is paged by page (from 1) and limit when both are sent. */
    private fun fromDataFile(call: Call): Reply? {
        val text = javaClass.getResource("/data${call.path}.json")?.readText() ?: return null
        var data: Any? = gson.fromJson(text, Any::class.java)
        val page = call.str("page").toIntOrNull()
        val limit = call.str("limit").toIntOrNull()
        if (data is List<*> && page != null && limit != null) {
            data = data.drop((page - 1) * limit).take(limit)
        }
        return ok(data)
    }

    companion object {
        /** Standalone: `StandInBackend <port>`; stops with the process. */
        @JvmStatic
        fun main(args: Array<String>) {
            val backend = StandInBackend(args.firstOrNull()?.toInt() ?: 0).start()
            println("stand-in backend on ${backend.url}")
        }
    }
}
