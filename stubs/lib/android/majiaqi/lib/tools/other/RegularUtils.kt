// Replacement of the maker's base library (android.majiaqi.lib, not published): text helpers.
package android.majiaqi.lib.tools.other

object RegularUtils {
    /** "13812345678" -> "138****5678"; other text is left as it is. */
    @JvmStatic
    fun replaceMobile(phone: String): String =
        if (phone.length == 11) phone.substring(0, 3) + "****" + phone.substring(7) else phone

    @JvmStatic
    fun replaceBlank(text: String): String = text.replace(Regex("\\s"), "")
}
