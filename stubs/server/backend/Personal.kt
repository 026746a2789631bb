// Plain stand-in of the backend's personal tab, profile, assets, recharge, withdrawal, team, sharing and agents.
// Per user it keeps the profile edits, the bank card, the balance that withdrawals draw on, refund requests and the
// agency; the rest answers from data files.
package backend

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/** What this area keeps of one user. A new user holds the balance of the paid recharge in its log. */
class Member {
    var trueName = ""
    var sex = ""
    var birthday = ""
    var headimgurl = ""
    @Volatile var money = BigDecimal("100.00")
    var bank = mapOf("bank" to "", "bank_id" to "", "bank_tel" to "", "bank_name" to "")
    /** The agent level ("2" province, "3" city, "4" district) and its area, once the agency is granted. */
    var agency: Pair<String, String>? = null
    val refunds: MutableList<Map<String, String>> = CopyOnWriteArrayList()
}

class Personal(backend: StandInBackend) {
    private val members = ConcurrentHashMap<Int, Member>()

    fun member(user: User): Member = members.computeIfAbsent(user.id) { Member() }

    /** The user's invite code: six digits. */
    private fun inviteCode(user: User) = (100000 + user.id).toString()

    /** The fields this area adds to getUserInfo. */
    fun infoOf(user: User): Map<String, Any?> {
        val m = member(user)
        val agency = m.agency?.let { mapOf("user_type" to it.first, "area_id" to it.second) } ?: emptyMap()
        return mapOf(
            "true_name" to m.trueName, "sex" to m.sex, "birthday" to m.birthday, "headimgurl" to m.headimgurl,
            "invite_code" to inviteCode(user), "money" to m.money.toPlainString(), "balance" to "5.00",
            "expenditure" to "268.00"
        ) + m.bank + agency
    }

    /** Grants the agency at once: the stand-in does not review applications. */
    fun grantAgency(user: User, level: String, areaId: String) {
        member(user).agency = level to areaId
    }

    private fun today() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    private fun rechargeLog(): List<Map<String, Any?>> = Gson().fromJson(
        javaClass.getResource("/data/api/recharge/userrechargelog.json")!!.readText(),
        object : TypeToken<List<Map<String, Any?>>>() {}.type
    )

    init {
        backend.route("/api/user/userDataSave") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val m = member(user)
            user.nickname = call.str("nickname")
            m.trueName = call.str("true_name")
            m.sex = call.str("sex")
            m.birthday = call.str("birthday")
            // the new avatar comes as Base64; "" keeps the old one
            if (call.str("headimgurl").isNotEmpty())
                m.headimgurl = backend.files.keep("avatar_${user.id}.jpg", Base64.getDecoder().decode(call.str("headimgurl")))
            ok(msg = "修改成功")
        }
        backend.route("/api/user/addBank") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val keys = listOf("bank", "bank_id", "bank_tel", "bank_name")
            if (keys.any { call.str(it).isEmpty() }) return@route fail("请填写完整的银行卡信息")
            member(user).bank = keys.associateWith { call.str(it) }
            ok(msg = "保存成功")
        }
        backend.route("/api/user/userWithdraw") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val m = member(user)
            val price = call.str("price").toBigDecimalOrNull()
            when {
                call.str("bank_id").isEmpty() -> fail("请先添加银行卡")
                price == null || price.signum() <= 0 -> fail("请输入正确的金额")
                price > m.money -> fail("余额不足")
                else -> {
                    m.money = m.money - price
                    ok(msg = "提现申请已提交")
                }
            }
        }
        backend.route("/api/recharge/rechargeRefund") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val m = member(user)
            val orderNo = call.str("order_no")
            val log = rechargeLog().firstOrNull { it["order_no"] == orderNo } ?: return@route fail("充值记录不存在")
            val asked = m.refunds.filter { it["order_no"] == orderNo }.sumOf { BigDecimal(it["price"]) }
            val refundable = BigDecimal(log["pay_price"].toString()) - BigDecimal(log["refunded"].toString()) - asked
            val price = call.str("price").toBigDecimalOrNull()
            if (price == null || price.signum() <= 0 || price > refundable) return@route fail("超出可退款金额")
            m.refunds.add(mapOf("id" to (m.refunds.size + 1).toString(), "order_no" to orderNo,
                "price" to price.toPlainString(), "status" to "1", "reason" to "", "add_time" to today()))
            ok(msg = "提交成功")
        }
        backend.route("/api/recharge/refundRecord") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            ok(member(user).refunds.filter { it["order_no"] == call.str("order_no") })
        }
        backend.route("/api/user/applyAgency") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            if (call.str("level") !in listOf("2", "3", "4") || call.str("area_id").isEmpty()) {
                return@route fail("请选择代理级别和地区")
            }
            grantAgency(user, call.str("level"), call.str("area_id"))
            ok(msg = "申请成功")
        }
        backend.route("/api/user/whetherApplyAgency") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            ok(mapOf("apply" to if (member(user).agency != null) "1" else "0"))
        }
        backend.route("/api/user/getAppQrcode") { call ->
            val user = backend.accounts.byToken(call.str("user_token")) ?: return@route fail("登录已失效")
            val code = inviteCode(user)
            ok(mapOf("invite_code" to code, "qrcode" to "http://img.example/qrcode/$code.png",
                "role_code" to "http://shop.example/share?invite_code=$code"))
        }
    }
}
