// Replacement of the maker's base library (android.majiaqi.lib, not published): a bottom sheet listing labels'
// names, built in code.
package android.majiaqi.lib.ui.picker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

class ActionSheetTools {

    /** A tap on an item dismisses the sheet and hands the item to the listener. */
    fun <T : LabelData> showBottomSelectView(context: Context, list: List<T>, listener: OnItemClickListener<T>) {
        show(context, list) { listener.onItemResult(it) }
    }

    /** A tap on an item dismisses the sheet and puts the item's name in target.text and its id in target.tag. */
    fun showBottomSelectView(context: Context, list: List<LabelData>, target: TextView) {
        show(context, list) {
            target.text = it.itemName
            target.tag = it.itemId
        }
    }

    private fun <T : LabelData> show(context: Context, list: List<T>, onChosen: (T) -> Unit) {
        val dialog = Dialog(context)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val items = LinearLayout(context)
        items.orientation = LinearLayout.VERTICAL
        items.setBackgroundColor(Color.WHITE)
        for (item in list) {
            val row = TextView(context)
            row.text = item.itemName
            row.textSize = 16f
            row.gravity = Gravity.CENTER
            row.setPadding(padding, padding, padding, padding)
            row.setOnClickListener {
                dialog.dismiss()
                onChosen(item)
            }
            items.addView(row)
        }
        dialog.setContentView(items)
        dialog.window?.setGravity(Gravity.BOTTOM)
        dialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog.show()
    }
}
