package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models;

import java.util.List;

/**
 * Seven consecutive days, a row of the calendar.
 */
public class WeekItem {
    private final List<DayItem> days;

    public WeekItem(List<DayItem> days) {
        this.days = days;
    }

    public List<DayItem> getDays() {
        return days;
    }
}
