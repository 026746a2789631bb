// Replacement of the maker's base library (android.majiaqi.lib, not published): Gson in and out.
package android.majiaqi.lib.tools.other

import androidx.collection.ArrayMap
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object GsonUtils {
    private val gson = Gson()

    @JvmStatic
    fun toJson(any: Any): String = gson.toJson(any)

    @JvmStatic
    fun <T> fromJson(json: String, cls: Class<T>): T = gson.fromJson(json, cls)

    @JvmStatic
    fun toMap(json: String): ArrayMap<String, Any> =
        ArrayMap<String, Any>().apply { putAll(gson.fromJson<Map<String, Any>>(json, object : TypeToken<Map<String, Any>>() {}.type)) }
}
