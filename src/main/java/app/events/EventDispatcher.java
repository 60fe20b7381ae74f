/*
 * post wraps each event in a two-slot array of tag and payload and pushes it into one subject.
 * register subscribes a Subscriber2 to that subject on the scheduler and stores the Subscription
 * under the subscriber as its key. unregister removes that Subscription and cancels it.
 */
package app.events;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * An event bus on RxJava: each registered Subscriber2 gets every event posted after it
 * registered, on the dispatcher's scheduler, with its tag when it was posted with one.
 */
public class EventDispatcher {
    private final Scheduler scheduler;
    /**
     * SerializedSubject lets post be called from several threads at once. PublishSubject replays
     * nothing, so an event posted before register never reaches that subscriber.
     */
    private final Subject<Object[], Object[]> bus = new SerializedSubject<>(PublishSubject.<Object[]>create());
    private final Map<Object, Subscription> subscriptions = new ConcurrentHashMap<>();

    public EventDispatcher(Scheduler scheduler) {
        this.scheduler = scheduler;
    }

    public boolean isRegistered(Object subscriber) {
        return subscriptions.containsKey(subscriber);
    }

    /**
     * The cast throws ClassCastException for any object that is not a Subscriber2, before anything
     * is stored.
     */
    public void register(Object subscriber) {
        final Subscriber2 target = (Subscriber2) subscriber;
        subscriptions.put(subscriber, bus.observeOn(scheduler).subscribe(new Action1<Object[]>() {
            @Override
            public void call(Object[] event) {
                // A null tag selects the one-argument onEvent, so post(null, event) arrives there
                // as well.
                if (event[0] == null) {
                    target.onEvent(event[1]);
                } else {
                    target.onEvent((String) event[0], event[1]);
                }
            }
        }));
    }

    public void unregister(Object subscriber) {
        Subscription subscription = subscriptions.remove(subscriber);
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    public void post(Object event) {
        bus.onNext(new Object[]{null, event});
    }

    public void post(String tag, Object event) {
        bus.onNext(new Object[]{tag, event});
    }
}
