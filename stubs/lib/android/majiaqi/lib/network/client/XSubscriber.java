// Replacement of the maker's base library (android.majiaqi.lib, not published): the subscriber of the API's Flowables.
package android.majiaqi.lib.network.client;

import android.majiaqi.lib.XConf;
import android.widget.Toast;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

public abstract class XSubscriber<T> implements Subscriber<T> {

    public abstract void onSuccess(T data);

    /** Shows what went wrong; screens that handle failures themselves override it. */
    public void onFail(NetError error) {
        Toast.makeText(XConf.context, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubscribe(Subscription s) {
        s.request(Long.MAX_VALUE);
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable t) {
        onFail(t instanceof NetError ? (NetError) t : new NetError(t.getMessage() != null ? t.getMessage() : t.toString()));
    }

    @Override
    public void onComplete() {
    }
}
