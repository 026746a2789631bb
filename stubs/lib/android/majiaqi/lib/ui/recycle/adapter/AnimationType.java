// Replacement of the maker's base library (android.majiaqi.lib, not published): how XBaseAdapter's rows come in
// (XBaseAdapter.showItemAnim).
package android.majiaqi.lib.ui.recycle.adapter;

public enum AnimationType {
    /** Rows slide in from the right edge of the list. */
    TRANSLATE_FROM_RIGHT
}
