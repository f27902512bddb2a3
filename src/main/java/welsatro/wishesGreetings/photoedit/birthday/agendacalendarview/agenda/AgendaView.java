/*
 * Inflates the agenda list and links it to the shared bus. A DayClickedEvent scrolls it to the
 * first event on or after the tapped day. An EventsFetchedEvent scrolls it to the manager's today.
 * The subscription is made in the constructor and ended on detach.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.agenda;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import rx.Subscription;

import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.CalendarManager;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusEvents;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusProvider;

/**
 * Holds the agenda list; opens it at today once the events are loaded, and scrolls it to the day
 * tapped in the calendar.
 */
public class AgendaView extends FrameLayout {
    private final AgendaListView agendaListView;
    /**
     * Kept so the bus subscription can be ended when the view leaves the window.
     */
    private final Subscription busSubscription;

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_agenda, this, true);
        agendaListView = findViewById(R.id.agenda_listview);
        // BusProvider's publish subject does not replay, so only events sent after this view is
        // built reach it.
        busSubscription = BusProvider.getInstance().toObservable().subscribe(event -> {
            if (event instanceof BusEvents.DayClickedEvent) {
                agendaListView.scrollToCurrentDate(((BusEvents.DayClickedEvent) event).getCalendar());
            } else if (event instanceof BusEvents.EventsFetchedEvent) {
                agendaListView.scrollToCurrentDate(CalendarManager.getInstance().getToday());
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the process-wide bus from keeping this view reachable once it is gone.
        busSubscription.unsubscribe();
    }

    public AgendaListView getAgendaListView() {
        return agendaListView;
    }

    /**
     * Jumps straight to an adapter position, unlike scrollToCurrentDate, which searches by date.
     */
    public void scrollListTo(int position) {
        agendaListView.setSelection(position);
    }
}
