// Replacement of the maker's base library (android.majiaqi.lib, not published): a money field's input filter,
// at most `digits` decimals and no leading zeros.
package android.majiaqi.lib.tools.other

import android.text.InputFilter
import android.text.Spanned

class ZeroEditInputFilter(digits: Int) : InputFilter {
    private val money = Regex("(0|[1-9]\\d*)(\\.\\d{0,$digits})?")

    /** Keeps the edit when the whole text stays a money amount (or empty); otherwise keeps the old text. */
    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        val result = dest.substring(0, dstart) + source.substring(start, end) + dest.substring(dend)
        return if (result.isEmpty() || money.matches(result)) null else dest.subSequence(dstart, dend)
    }
}
