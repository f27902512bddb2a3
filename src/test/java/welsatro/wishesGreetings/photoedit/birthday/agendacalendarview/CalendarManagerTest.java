/*
 * Tests CalendarManager as plain JUnit. Calling buildCal over a date range and locale must produce
 * whole weeks of DayItems. Calling loadEvents must then attach each CalendarEvent to the DayItem
 * of its date. Dates come from date(), pinned to the UK locale so weeks start on Monday and the
 * expected counts hold wherever the test runs.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.WeekItem;

/** The rules the calendar rests on: whole weeks for the year, and events matched to their days. */
public class CalendarManagerTest {

    /**
     * clear() zeroes the time fields, so a date holds midnight of that day. The month is
     * zero-based, as the Calendar constants are.
     */
    private static Calendar date(int year, int month, int day) {
        Calendar date = Calendar.getInstance(Locale.UK);
        date.clear();
        date.set(year, month, day);
        return date;
    }

    @Test
    public void buildsWholeWeeksFromTheLocalesFirstDayCoveringTheYear() {
        CalendarManager manager = new CalendarManager();
        manager.buildCal(date(2020, Calendar.JANUARY, 1), date(2020, Calendar.DECEMBER, 31), Locale.UK);

        List<WeekItem> weeks = manager.getWeeks();
        // 1 January 2020 is a Wednesday: the UK week starts on Monday 30 December 2019
        assertTrue(CalendarManager.sameDay(date(2019, Calendar.DECEMBER, 30), weeks.get(0).getDays().get(0).getDate()));
        // 31 December 2020 is a Thursday: the last week ends on Sunday 3 January 2021
        assertTrue(CalendarManager.sameDay(date(2021, Calendar.JANUARY, 3), manager.getDays().get(manager.getDays().size() - 1).getDate()));
        // From 30 December 2019 to 3 January 2021 is 2 + 366 + 3 = 371 days, which is 53 weeks of
        // 7.
        assertEquals(53, weeks.size());
        assertEquals(53 * 7, manager.getDays().size());
        // Each day must follow the one before it with no gap or repeat. The copy is advanced by
        // one day and compared.
        Calendar previous = null;
        for (DayItem day : manager.getDays()) {
            if (previous != null) {
                previous.add(Calendar.DAY_OF_MONTH, 1);
                assertTrue(CalendarManager.sameDay(previous, day.getDate()));
            }
            // The date is cloned because add() changes the Calendar it is called on.
            previous = (Calendar) day.getDate().clone();
            // No 2020 day is marked as today; this assumes the test runs after the built range.
            assertFalse(day.isToday());
        }

        // Rebuilding over the current year must mark exactly one day as today, the one matching
        // now.
        Calendar now = Calendar.getInstance(Locale.UK);
        manager.buildCal(date(now.get(Calendar.YEAR), Calendar.JANUARY, 1), date(now.get(Calendar.YEAR), Calendar.DECEMBER, 31), Locale.UK);
        int todays = 0;
        for (DayItem day : manager.getDays()) {
            if (day.isToday()) {
                todays++;
                assertTrue(CalendarManager.sameDay(now, day.getDate()));
            }
        }
        assertEquals(1, todays);
    }

    @Test
    public void eventsGetTheDayTheyFallOnAndNoneOutsideTheCalendar() {
        CalendarManager manager = new CalendarManager();
        manager.buildCal(date(2020, Calendar.JANUARY, 1), date(2020, Calendar.DECEMBER, 31), Locale.UK);
        CalendarEvent valentine = new CalendarEvent("2", "Valentine's Day", date(2020, Calendar.FEBRUARY, 14));
        CalendarEvent later = new CalendarEvent("9", "Later", date(2021, Calendar.MARCH, 1));
        List<CalendarEvent> events = new ArrayList<>(Arrays.asList(valentine, later));

        // The manager's own week and day lists are passed in, so events are matched against the
        // days built above.
        manager.loadEvents(Locale.UK, manager.getWeeks(), manager.getDays(), events);

        assertTrue(CalendarManager.sameDay(valentine.getDate(), valentine.getDayItem().getDate()));
        // Index 0 is 30 December and index 2 is 1 January. That makes index 33 fall on 1 February
        // and index 46 on 14 February.
        assertSame(manager.getDays().get(46), valentine.getDayItem()); // 30 December + 46 days
        // 1 March 2021 lies after the last built day, 3 January 2021, so the event gets no day.
        assertNull(later.getDayItem());
    }
}
