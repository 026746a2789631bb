// Replacement of the maker's base library (android.majiaqi.lib, not published): the event type BusProvider's bus carries.
package android.majiaqi.lib.common.event

interface IBus {
    abstract class AbsEvent {
        abstract fun getTag(): Int
    }
}
