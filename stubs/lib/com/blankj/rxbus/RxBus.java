// Replacement of blankj RxBus (library not on the build): events posted to the callbacks whose type argument
// matches, delivered on the main thread.
package com.blankj.rxbus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class RxBus {
    private final Subject<Object> events = PublishSubject.create().toSerialized();
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    public void post(Object event) {
        events.onNext(event);
    }

    /** Delivers to callback every later event of its type argument, until unregister(subscriber). */
    public synchronized <T> void subscribe(Object subscriber, Callback<T> callback) {
        CompositeDisposable disposables = subscriptions.get(subscriber);
        if (disposables == null) {
            disposables = new CompositeDisposable();
            subscriptions.put(subscriber, disposables);
        }
        disposables.add(events.ofType(callback.eventType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onEvent));
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        if (disposables != null) {
            disposables.dispose();
        }
    }

    public abstract static class Callback<T> {
        public abstract void onEvent(T t);

        /** The type argument the subclass gives, e.g. RefreshBus for {@code Callback<RefreshBus>}. */
        @SuppressWarnings("unchecked")
        Class<T> eventType() {
            Type type = getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                if (argument instanceof ParameterizedType) {
                    argument = ((ParameterizedType) argument).getRawType();
                }
                if (argument instanceof Class) {
                    return (Class<T>) argument;
                }
            }
            return (Class<T>) Object.class;
        }
    }
}
