/*
 * Defines the messages the calendar and agenda views pass over BusProvider's bus.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils;

import java.util.Calendar;

import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;

/**
 * The events sent on BusProvider's bus.
 */
public class BusEvents {

    public static class DayClickedEvent {
        private final DayItem day;

        public DayClickedEvent(DayItem day) {
            this.day = day;
        }

        /**
         * Returns the tapped DayItem's own Calendar object.
         */
        public Calendar getCalendar() {
            return day.getDate();
        }
    }

    /**
     * Carries no data; AgendaView answers it by scrolling to today.
     */
    public static class EventsFetchedEvent {
    }
}
