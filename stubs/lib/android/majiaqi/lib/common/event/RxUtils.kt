// Replacement of the maker's base library (android.majiaqi.lib, not published): work on an IO thread, results on the main thread.
package android.majiaqi.lib.common.event

import io.reactivex.FlowableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxUtils {
    @JvmStatic
    fun <T> applySchedulers(): FlowableTransformer<T, T> = FlowableTransformer {
        it.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
    }
}
