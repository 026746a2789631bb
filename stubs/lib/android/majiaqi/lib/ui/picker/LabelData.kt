// Replacement of the maker's base library (android.majiaqi.lib, not published): an item a bottom sheet lists.
package android.majiaqi.lib.ui.picker

abstract class LabelData {
    abstract val itemName: String
    abstract val itemId: String
    abstract val resId: Int
}
