package com.selretro.lepai.manager

import android.text.TextUtils
import com.selretro.lepai.safe.EasyCore
import com.selretro.lepai.utils.SharedPreferencesUtils

/**
 * Use: SharedPreferences 全量管理
 */
object SPUtils {
    /**
     * Every put, load and clear below uses this one file, so clear() drops all keys together,
     * including the cashier id that checkLogin() reads.
     */
    const val fileName = "SPSSetting" //本地文件名称


    /**
     * key
     */
    const val cashierIdKey = "cashierId"
    /**
     * Each loader casts the stored result to its own type, so read a key with the same type it was
     * written with or the cast can fail.
     */
    const val account = "account"
    const val password = "password"
    const val rememberPassword = "rememberPassword"

    /**
     *更多key
     */
    //员工id
    const val staffId = ""
    //user id
    const val userId = "userId"
    //头像
    const val headimgurl = "headimgurl"
    //昵称
    const val nickName = "nickName"
    //问大家规则
    const val talkRules = "talkRules"
    //合伙人规则
    const val partnershipRules = "partnershipRules"
    //资源共享
    const val shareResource = "shareResource"

    const val address = "address"

    /**
     * Kept apart from phone; each name is its own entry in the file, so reading one never returns
     * the other.
     */
    const val userTel = "userTel"

    const val gold = "gold"

    const val money = "money"

    const val integral = "integral"

    const val bankId = "bankId"

    const val bank = "bank"

    const val bankName = "bankName"

    const val bankTel = "bankTel"

    //经度
    const val lng = "lng"
    //纬度
    const val lat = "lat"

    const val phone = "phone"
    //token
    const val token = "TOKEN"
    //得到订单评论配置
    const val orderSatisfyNum = "order_satisfy_num"
    //得到配置里面的邮费
    const val orderPostage = "order_postage"

    //备用
    const val make_bei = "make_bei"

    /**
     * @param key
     * @param value
     *
     * @return true 表示保存成功
     */
    fun putString(key: String, value: String): Boolean = SharedPreferencesUtils.putCommit(
        EasyCore.getApplicationContext(), key, value, fileName
    )

    /**
     * 读取string
     * @param key 键
     * @param default 默认值
     */
    fun loadString(key: String, default: String): String = SharedPreferencesUtils.get(
        EasyCore.getApplicationContext(), key, default, fileName
    ) as String


    /**
     * 写入
     * @param key
     * @param value
     */
    fun putBoolean(key: String, value: Boolean): Boolean = SharedPreferencesUtils.putCommit(
        EasyCore.getApplicationContext(), key, value, fileName
    )

    /**
     * 读取bool
     * @param key 键
     * @param value 默认值
     */
    fun loadBoolean(key: String, value: Boolean): Boolean = SharedPreferencesUtils.get(
        EasyCore.getApplicationContext(), key, value, fileName
    ) as Boolean

    //int类型
    fun putInt(key: String, value: Int): Boolean = SharedPreferencesUtils.putCommit(
        EasyCore.getApplicationContext(), key, value, fileName
    )

    /**
     * 读取int
     * @param key 键
     * @param value 默认值
     */
    fun loadInt(key: String, value: Int): Int = SharedPreferencesUtils.get(
        EasyCore.getApplicationContext(), key, value, fileName
    ) as Int

    //long类型
    fun putLong(key: String, value: Long): Boolean = SharedPreferencesUtils.putCommit(
        EasyCore.getApplicationContext(), key, value, fileName
    )

    /**
     * 读取long
     * @param key 键
     * @param value 默认值
     */
    fun loadLong(key: String, value: Long): Long = SharedPreferencesUtils.get(
        EasyCore.getApplicationContext(), key, value, fileName
    ) as Long


    /**
     * 检测用户是否登录
     */
    fun checkLogin(): Boolean = !TextUtils.isEmpty(loadString(cashierIdKey, ""))

    /**
     * 全体注销后-调用此功能-清除保存的SP信息
     */
    fun clear() = SharedPreferencesUtils.clear(EasyCore.getApplicationContext(), fileName)

}
