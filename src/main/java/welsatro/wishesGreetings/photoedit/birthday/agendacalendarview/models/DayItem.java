/*
 * Wraps one calendar date with a today flag fixed at construction and a selected flag that
 * CalendarView sets and clears.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models;

import java.util.Calendar;

/**
 * One day of the calendar; selected is set when the user taps it.
 */
public class DayItem {
    private final Calendar date;
    /**
     * Set once, so it does not follow the date if the day changes while the app runs.
     */
    private final boolean today;
    private boolean selected;

    public DayItem(Calendar date, boolean today) {
        this.date = date;
        this.today = today;
    }

    public Calendar getDate() {
        return date;
    }

    public int getValue() {
        // Day of the month, 1 to 31, read from the stored Calendar on each call.
        return date.get(Calendar.DAY_OF_MONTH);
    }

    public boolean isToday() {
        return today;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
