package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.WeekItem;

/**
 * Holds the weeks and days the calendar shows and the events the agenda lists, shared by the
 * agenda calendar's views.
 */
public class CalendarManager {
    private static CalendarManager instance;
    private Calendar today = Calendar.getInstance();
    private List<WeekItem> weeks = new ArrayList<>();
    private List<DayItem> days = new ArrayList<>();
    private List<CalendarEvent> events = new ArrayList<>();

    public static CalendarManager getInstance(Context context) {
        return getInstance();
    }

    public static CalendarManager getInstance() {
        if (instance == null) {
            instance = new CalendarManager();
        }
        return instance;
    }

    /**
     * Builds whole weeks, starting on the locale's first day of the week, from the week holding
     * min to the week holding max.
     */
    public void buildCal(Calendar min, Calendar max, Locale locale) {
        today = Calendar.getInstance(locale);
        weeks = new ArrayList<>();
        days = new ArrayList<>();
        Calendar day = Calendar.getInstance(locale);
        day.setTimeInMillis(min.getTimeInMillis());
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        if (day.after(min)) {
            day.add(Calendar.WEEK_OF_YEAR, -1);
        }
        while (!day.after(max)) {
            List<DayItem> week = new ArrayList<>();
            for (int i = 0; i < 7; i++) {
                DayItem item = new DayItem((Calendar) day.clone(), sameDay(day, today));
                week.add(item);
                days.add(item);
                day.add(Calendar.DAY_OF_MONTH, 1);
            }
            weeks.add(new WeekItem(week));
        }
    }

    /**
     * Keeps the given lists and gives each event the day it falls on (null when outside the days).
     */
    public void loadEvents(Locale locale, List<WeekItem> weeks, List<DayItem> days, List<CalendarEvent> events) {
        this.weeks = weeks;
        this.days = days;
        this.events = events;
        for (CalendarEvent event : events) {
            event.setDayItem(null);
            for (DayItem day : days) {
                if (sameDay(day.getDate(), event.getDate())) {
                    event.setDayItem(day);
                    break;
                }
            }
        }
    }

    public static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public Calendar getToday() {
        return today;
    }

    public List<WeekItem> getWeeks() {
        return weeks;
    }

    public List<DayItem> getDays() {
        return days;
    }

    public List<CalendarEvent> getEvents() {
        return events;
    }
}
