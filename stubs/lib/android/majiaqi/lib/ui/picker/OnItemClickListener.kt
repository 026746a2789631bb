// Replacement of the maker's base library (android.majiaqi.lib, not published): the choice made in ActionSheetTools' sheet.
package android.majiaqi.lib.ui.picker

interface OnItemClickListener<T> {
    fun onItemResult(data: T)
}
