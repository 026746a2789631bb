// Replacement of the maker's base library (android.majiaqi.lib, not published): the app-wide event bus.
package android.majiaqi.lib.common.event;

import com.blankj.rxbus.RxBus;

public final class BusProvider {
    private static final RxBus bus = new RxBus();

    private BusProvider() {
    }

    public static RxBus getBus() {
        return bus;
    }
}
