/*
 * Holds app-wide settings in nested objects. Http builds the Retrofit API once, assembles request
 * parameters from the stored token and user id on every call, and turns parameter maps into
 * multipart bodies. SP derives display names and the IM account from preferences and writes
 * server-provided configuration into them. The companion keeps shared constants, the current
 * location and image loader options.
 */
package com.selretro.lepai.base

import android.majiaqi.lib.imageloader.ILoader
import android.majiaqi.lib.network.client.XClient
import android.majiaqi.lib.tools.other.RegularUtils
import androidx.collection.ArrayMap
import com.selretro.lepai.R
import com.selretro.lepai.bean.LocationResult
import com.selretro.lepai.bean.SystemEntity
import com.selretro.lepai.imp.API
import com.selretro.lepai.live.view.rain.RadPacketSetting
import com.selretro.lepai.manager.SPUtils
import java.io.File
import kotlin.LazyThreadSafetyMode
import okhttp3.MediaType
import okhttp3.RequestBody

class Config {
    object Http {
        /** The backend; the JVM system property lepai.api points the app at another. */
        val baseUrl: String get() = System.getProperty("lepai.api") ?: "http://api.example/"

        /**
         * Created once, on first access, under a lock; later changes to lepai.api do not affect
         * the instance already built.
         */
        val dataApi: API by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            XClient.getInstance().getRetrofit(baseUrl, true).create(API::class.java)
        }
        /**
         * Named explicitly so it does not clash on the JVM with the getter the dataApi property
         * already produces.
         */
        @JvmName("dataApiFn") fun getDataApi() = dataApi
        val baseRequest: ArrayMap<String, Any> @JvmName("baseRequestVal") get() = getBaseRequest()

        /**
         * Builds a new map on each call; a missing token or user id is sent as an empty string.
         */
        fun getBaseRequest(): ArrayMap<String, Any> {
            val infoMap = ArrayMap<String, Any>()
            infoMap["user_token"] = SPUtils.loadString("TOKEN", "")
            infoMap["userId"] = SPUtils.loadString("userId", "")
            return infoMap
        }

        fun getRequestBodyMap(resourceMap: ArrayMap<String, Any>): ArrayMap<String, RequestBody> {
            val requestBodyMap: ArrayMap<String, RequestBody> = ArrayMap()
            for (entry in resourceMap) {
                // Only String, Double, Float and Int values become text parts; any other type,
                // such as Long or Boolean, is left out of the result.
                when (entry.value) {
                    is String, is Double, is Float, is Int -> {
                        val body = RequestBody.create(
                            MediaType.parse("text/plain;charset=UTF-8"),
                            entry.value.toString()
                        )
                        requestBodyMap[entry.key] = body
                    }
                    is File -> {
                        val file = entry.value as File
                        val mediaType =
                            MediaType.parse("multipart/form-data;charset=UTF-8")
                        // The key is spliced so that, used as a multipart part name, the
                        // Content-Disposition header also carries the file name, e.g. key avatar
                        // and file a.png yield name="avatar";filename="a.png".
                        requestBodyMap["${entry.key}\";filename=\"${file.name}"] =
                            RequestBody.create(mediaType, file)
                    }
                    is MutableList<*> -> {
                        // An empty list adds no parts; each file in a non-empty list gets its own
                        // part under the same field name.
                        if (entry.value is List<*> && (entry.value as List<*>).isNotEmpty()) {
                            val files  = entry.value as MutableList<File>
                            files.forEach { file ->
                                requestBodyMap["${entry.key}\";filename=\"${file.name}"] =
                                    RequestBody.create(MediaType.parse("multipart/form-data;charset=UTF-8"), file)
                            }

                        }
                    }

                }
            }
            return requestBodyMap
        }
    }


    object SP {

        fun getImAccount(userId: String?): String {

            // Pads the id to nine digits, e.g. 42 becomes 000000042; a null or empty argument
            // falls back to the stored user id, and a value that is not a number, including an
            // empty stored id, makes toLong throw NumberFormatException.
            return String.format(
                "%09d",
                (if (userId.isNullOrEmpty()) {
                    SPUtils.loadString("userId", "")
                } else userId).toLong()
            )
        }

        fun getNickName(): String {
            // Falls back to the stored phone number when no nickname is saved.
            return if (SPUtils.loadString(
                    "nickName",
                    ""
                ).isEmpty()
            ) SPUtils.loadString("userTel", "") else SPUtils
                .loadString("nickName", "")
        }

        val nickName: String @JvmName("nickNameVal") get() = getNickName()
        val chatImName: String @JvmName("chatImNameVal") get() = getChatImName()

        fun getChatImName(): String {
            // Same fallback as getNickName, but the phone number is first passed through
            // RegularUtils.replaceMobile.
            return if (SPUtils.loadString(
                    "nickName",
                    ""
                ).isEmpty()
            ) RegularUtils.replaceMobile(SPUtils.loadString("userTel", "")) else SPUtils
                .loadString("nickName", "")
        }

        fun saveSystemConfig(setting: SystemEntity.DataBean) {
            // Numeric settings are stored as their string form and null text settings as empty
            // strings.
            SPUtils.putString("order_satisfy_num", setting.order_satisfy_num.toString())
            SPUtils.putString("order_postage", setting.order_postage.toString())
            SPUtils.putString("phone", setting.service_tel ?: "")
            SPUtils.putString("shareResource", setting.share_resource ?: "")
            SPUtils.putString("talkRules", setting.talk_rules ?: "")
            SPUtils.putString("partnershipRules", setting.partnership_rules ?: "")
            SPUtils.putString("make_bei", setting.make_bei ?: "")
        }

        fun saveRedConfig(setting: RadPacketSetting) {
            SPUtils.putInt("red_count", setting.red_count)
            SPUtils.putString("red_scale", setting.red_scale.toString())
            SPUtils.putString("red_price", setting.red_price.toString())
            SPUtils.putInt("red_type", setting.red_type)
            SPUtils.putLong("red_time", setting.red_time)
            SPUtils.putInt("red_enable", setting.red_enable)
        }

    }


    companion object {
        /**
         * Mutable and shared across the app; starts as a default-constructed LocationResult.
         */
        var currentPoint = LocationResult()
        const val collectCode = "collectCode"
        const val userPayCode = "userPay"
        const val groupVerification = "groupVerification"


        val imageOp = ILoader.Options(R.drawable.zhanwei3, R.drawable.zhanwei3)
        val headOp = ILoader.Options(R.drawable.my_head_img, R.drawable.my_head_img)

    }
}
