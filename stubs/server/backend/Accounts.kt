// Plain stand-in of the backend's accounts: register, SMS codes, sign-in by password or code, tokens, user info and
// password change. Codes are made here per phone and kept, so a test reads them with codeOf().
package backend

import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class User(val id: Int, val tel: String, var password: String) {
    var token: String? = null
    var nickname = ""
    /** A closed account keeps its token, but its user info answers without data. */
    var closed = false
    /** The gold balance (鑫币), which gold payments spend. */
    var gold = 0.0
}

class Accounts(backend: StandInBackend) {
    private val users = ConcurrentHashMap<String, User>()
    private val codes = ConcurrentHashMap<String, String>()
    private val ids = AtomicInteger(1000)

    fun codeOf(phone: String): String? = codes[phone]

    /** Adds a signed-in user, as a test or the start harness needs one. */
    fun add(tel: String, password: String): User =
        User(ids.incrementAndGet(), tel, password).also { it.token = UUID.randomUUID().toString(); users[tel] = it }

    fun byToken(token: String): User? = if (token.isEmpty()) null else users.values.firstOrNull { it.token == token }

    private fun codeMatches(phone: String, code: String) = code.isNotEmpty() && codes[phone] == code

    init {
        backend.route("/api/index/getCodeByPhone") { call ->
            val phone = call.str("phone")
            if (phone.length != 11) return@route fail("请输入正确的手机号")
            codes[phone] = (100000 + (Math.random() * 900000).toInt()).toString()
            ok(msg = "验证码已发送")
        }
        backend.route("/api/index/userRegister") { call ->
            val tel = call.str("tel")
            when {
                !codeMatches(tel, call.str("code")) -> fail("验证码错误")
                call.str("password").isEmpty() -> fail("请输入密码")
                call.str("password") != call.str("re_password") -> fail("两次密码不一致")
                users.containsKey(tel) -> fail("该手机号已注册")
                else -> {
                    users[tel] = User(ids.incrementAndGet(), tel, call.str("password"))
                    codes.remove(tel)
                    ok(msg = "注册成功")
                }
            }
        }
        backend.route("/api/index/userLogin") { call ->
            val user = users[call.str("account")]
            val passed = when (call.str("type")) {
                "1" -> user != null && codeMatches(user.tel, call.str("code"))
                else -> user != null && user.password == call.str("password")
            }
            if (!passed || user == null) return@route fail(if (call.str("type") == "1") "验证码错误" else "账号或密码错误")
            user.token = UUID.randomUUID().toString()
            ok(mapOf("token" to user.token), "登录成功")
        }
        backend.route("/api/index/checkUserToken") { call ->
            if (byToken(call.str("token")) != null) ok() else fail("登录已失效")
        }
        backend.route("/api/index/forgetPassword") { call ->
            val user = users[call.str("phone")]
            when {
                user == null -> fail("该手机号未注册")
                !codeMatches(user.tel, call.str("code")) -> fail("验证码错误")
                call.str("password").isEmpty() || call.str("password") != call.str("re_password") -> fail("两次密码不一致")
                else -> {
                    user.password = call.str("password")
                    ok(msg = "密码已重置")
                }
            }
        }
        backend.route("/api/user/getUserInfo") { call ->
            val user = byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            if (user.closed) return@route ok(null)
            ok(mapOf("id" to user.id, "account" to user.tel, "tel" to user.tel, "nickname" to user.nickname,
                "headimgurl" to "", "money" to "0.00", "gold" to "%.2f".format(user.gold), "integral" to "0",
                "user_type" to "0") + backend.personal.infoOf(user))
        }
        backend.route("/api/user/saveMyPwd") { call ->
            val user = byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            when {
                user.password != call.str("old_password") -> fail("原密码错误")
                call.str("password").isEmpty() || call.str("password") != call.str("re_password") -> fail("两次密码不一致")
                else -> {
                    user.password = call.str("password")
                    user.token = null
                    ok(msg = "修改成功，请重新登录")
                }
            }
        }
    }
}
