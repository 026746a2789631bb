// Replacement of the maker's base library (android.majiaqi.lib, not published): small helpers for lists, dates,
// money arithmetic and the soft keyboard.
package android.majiaqi.lib.tools

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object Kits {

    object XEmpty {
        /** True when the list is null or empty. */
        fun check(list: List<*>?): Boolean = list.isNullOrEmpty()
    }

    object XDate {
        fun getCurDateStr(pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date())

        /** Formats a time given in epoch seconds. */
        fun getStandardTime(seconds: Long, pattern: String): String =
            SimpleDateFormat(pattern, Locale.getDefault()).format(Date(seconds * 1000))

        /** How long ago a time given in epoch seconds was: 刚刚, N分钟前, N小时前 or N天前. */
        fun intervalTime(seconds: Long): String {
            // Date(), not System.currentTimeMillis(): under Robolectric the latter is its fake clock in android.* classes.
            val ago = Date().time / 1000 - seconds
            return when {
                ago < 60 -> "刚刚"
                ago < 3600 -> "${ago / 60}分钟前"
                ago < 86400 -> "${ago / 3600}小时前"
                else -> "${ago / 86400}天前"
            }
        }
    }

    /** Decimal-exact sums of money amounts. */
    object XArith {
        fun add(a: Double, b: Double): Double = BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).toDouble()

        fun sub(a: Double, b: Double): Double = BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toDouble()
    }

    object XKeyboard {
        /** Hides the soft keyboard; true if it was showing. */
        fun hideKeyboard(view: View): Boolean {
            val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            return imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
