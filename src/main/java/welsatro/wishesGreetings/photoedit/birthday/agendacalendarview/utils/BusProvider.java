package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * The agenda calendar's event bus: what is sent reaches every subscriber at the time.
 */
public class BusProvider {
    private static BusProvider instance;
    private final Subject<Object, Object> bus = new SerializedSubject<>(PublishSubject.create());

    public static BusProvider getInstance() {
        if (instance == null) {
            instance = new BusProvider();
        }
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
