// Replacement of the maker's base library (android.majiaqi.lib, not published): a one-result callback.
package android.majiaqi.lib.common.imp

interface ISimpleCallback<T> {
    fun result(data: T)
}
