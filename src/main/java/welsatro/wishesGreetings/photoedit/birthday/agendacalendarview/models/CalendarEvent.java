package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models;

import java.util.Calendar;

/**
 * An event of the agenda on one day; dayItem is the calendar's day it falls on, set when the
 * events are loaded.
 */
public class CalendarEvent {
    private final String id;
    private final String title;
    private final Calendar date;
    private DayItem dayItem;

    public CalendarEvent(String id, String title, Calendar date) {
        this.id = id;
        this.title = title;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Calendar getDate() {
        return date;
    }

    public DayItem getDayItem() {
        return dayItem;
    }

    public void setDayItem(DayItem dayItem) {
        this.dayItem = dayItem;
    }
}
