package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.agenda;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.CalendarManager;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;

/**
 * The agenda's list: one row per event, under a sticky header of its day.
 */
public class AgendaListView extends StickyListHeadersListView {

    public AgendaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scrolls to the first event on or after the given day; to the last event when all are
     * earlier.
     */
    public void scrollToCurrentDate(Calendar day) {
        List<CalendarEvent> events = CalendarManager.getInstance().getEvents();
        int position = events.size() - 1;
        for (int i = 0; i < events.size(); i++) {
            Calendar date = events.get(i).getDate();
            if (CalendarManager.sameDay(date, day) || date.after(day)) {
                position = i;
                break;
            }
        }
        if (position >= 0) {
            setSelection(position);
        }
    }
}
