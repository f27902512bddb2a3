/*
 * Callbacks through which the agenda calendar view reports a tapped date, a tapped event, and the
 * day that the scrolled agenda has reached.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview;

import java.util.Calendar;

import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;

public interface AgendaCalendarListener {

    void onDateSelected(Calendar date);
    void onEventSelected(CalendarEvent event);
    void onAgendaChanged(DayItem agenda);
}
