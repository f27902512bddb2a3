/*
 * Robolectric tests that run the calendar screen against the server at ApiClient.baseUrl and check
 * what it shows and starts. The @Before method builds and resumes a fresh activity for each test,
 * and loaded() holds each test until the agenda has its adapter. Tests that point the static
 * ApiClient.baseUrl elsewhere depend on restoreServer to put back the URL captured when the test
 * object was created, so later tests are not affected. todaysEvent works out which event should be
 * in view from the real date, so the scrolling assertions hold on any day of the year.
 */
package welsatro.wishesGreetings.photoedit.birthday.Calenderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;

import rx.subjects.Subject;

import welsatro.wishesGreetings.photoedit.birthday.AlarmService;
import welsatro.wishesGreetings.photoedit.birthday.App;
import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.Views;
import welsatro.wishesGreetings.photoedit.birthday.Wait;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.agenda.AgendaListView;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusProvider;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;
import welsatro.wishesGreetings.photoedit.birthday.api.EventItem;

/** The calendar home with the events of the stub server's daydata.php. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /**
     * Read when the test object is built, before any test changes the static field, so
     * restoreServer can put it back.
     */
    private final String serverUrl = ApiClient.baseUrl;
    private ActivityController<Calender_Activity> controller;
    private Calender_Activity activity;
    private AgendaListView agenda;

    @Before
    public void openCalendar() {
        // a new process: no views of earlier tests on the agenda's bus
        ReflectionHelpers.setStaticField(BusProvider.class, "instance", null);
        // setup() runs create, start and resume, so the agenda view exists for the lookup below.
        controller = Robolectric.buildActivity(Calender_Activity.class).setup();
        activity = controller.get();
        agenda = activity.findViewById(R.id.agenda_listview);
    }

    @After
    public void restoreServer() {
        ApiClient.baseUrl = serverUrl;
    }

    private void loaded() {
        Wait.until(() -> agenda.getAdapter() != null);
        // Once the adapter is set, two seconds of looper time let the scroll to today and other
        // posted work finish before the assertions.
        settle(Duration.ofSeconds(2));
    }

    private static void settle(Duration time) {
        // idleFor moves the main looper's clock forward and runs every task due in that time, so
        // delayed posts and smooth scrolls complete.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    private String title(int position) {
        // A null convertView makes the adapter build a new row, and the cast assumes each event
        // row is a TextView.
        return ((TextView) agenda.getAdapter().getView(position, null, agenda)).getText().toString();
    }

    @Test
    public void showsTheFetchedEventsByDayFromTodayAndSavesThemForTheReminders() {
        loaded();
        showsToday();
        // Five events in date order: position 0 is 1 January, position 4 is 25 December, and
        // header 1 belongs to the 14 February event.
        assertEquals(5, agenda.getAdapter().getCount());
        assertEquals("New Year", title(0));
        assertEquals("Christmas", title(4));
        assertTrue(header(1).endsWith(", 14 February"));

        // The reminders are read back as a JSON array from "Set_Notification", and the second
        // entry stores its date day-first as "14-02".
        EventItem[] saved = new Gson().fromJson(App.preferences.getString("Set_Notification", ""), EventItem[].class);
        assertEquals(5, saved.length);
        assertEquals("14-02", saved[1].getDate());
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
    }

    private String header(int position) {
        return ((TextView) agenda.getAdapter().getHeaderView(position, null, agenda)).getText().toString();
    }

    @Test
    public void tappingAnEventOpensItsTemplates() {
        loaded();
        // Position 1 of the wrapped list is the second event, so the started intent carries its id
        // "2" and its title.
        agenda.getWrappedList().performItemClick(null, 1, 1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageList_Activity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("u_id"));
        assertEquals("Valentine's Day", next.getStringExtra("u_title"));
    }

    @Test
    public void tappingADayScrollsTheAgendaToIt() {
        loaded();
        ListView weeks = activity.findViewById(R.id.list_week);
        weeks.setSelection(6); // a week of February
        settle(Duration.ofMillis(100));
        // After the week list moves to February, this finds the visible day cell labelled 14.
        View day = Views.withText(weeks, "14");
        assertNotNull(day);
        day.performClick();
        settle(Duration.ofMillis(100));
        // The day tap scrolls the agenda so that the 14 February event at position 1 is the first
        // row shown.
        assertEquals(1, agenda.getFirstVisiblePosition());
    }

    @Test
    public void afterAScrollTheButtonShowsAndBringsTheAgendaBackToToday() {
        loaded();
        View fab = activity.findViewById(R.id.floating_action_button);
        assertEquals(View.GONE, fab.getVisibility());
        // The scroll goes against today's event. For example, in March todaysEvent is 2, so it
        // scrolls by -150; if today's event is position 0, it scrolls by +150 instead, because the
        // list cannot move up from the top.
        agenda.smoothScrollBy(todaysEvent() > 0 ? -150 : 150, 200); // away from today
        settle(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, fab.getVisibility());

        // Jumping to the top first means the button tap has to actually move the list back to
        // today.
        agenda.setSelection(0);
        settle(Duration.ofMillis(100));
        fab.performClick();
        settle(Duration.ofMillis(100));
        showsToday();
        settle(Duration.ofSeconds(1));
        assertEquals(View.GONE, fab.getVisibility());
    }

    private void showsToday() {
        int today = todaysEvent();
        // Today's event must lie between the first and last visible rows.
        assertTrue(agenda.getFirstVisiblePosition() <= today && today <= agenda.getLastVisiblePosition());
        // The list must also have scrolled off the top, unless today's event is the first one and
        // position 0 is correct.
        assertTrue(agenda.getFirstVisiblePosition() > 0 || today == 0);
    }

    /** The first of the stub server's events (1-01, 14-02, 10-05, 2-08, 25-12) from today on. */
    private static int todaysEvent() {
        int[][] dates = {{1, 1}, {2, 14}, {5, 10}, {8, 2}, {12, 25}};
        Calendar now = Calendar.getInstance();
        // Packs month and day as month*100+day, so 14 February is 214 and 25 December is 1225, and
        // plain int comparison orders dates within a year.
        int today = (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < dates.length; i++) {
            if (dates[i][0] * 100 + dates[i][1] >= today) return i;
        }
        // After 25 December no event is still ahead, so the last one, index 4, counts as today's.
        return dates.length - 1;
    }

    @Test
    public void aClosedCalendarLeavesTheBus() {
        loaded();
        controller.pause().stop().destroy();
        // Casting the bus observable to an rx Subject gives access to hasObservers; false means
        // the destroyed screen unsubscribed.
        assertFalse(((Subject<?, ?>) BusProvider.getInstance().toObservable()).hasObservers());
    }

    @Test
    public void aFailedFetchOrAnErrorStatusShowsTheToast() {
        // Two failure kinds: port 1 on loopback cannot be reached, and a path under the server
        // that does not exist.
        for (String url : new String[]{"http://127.0.0.1:1/", serverUrl + "missing/"}) {
            // Clears the toast from the previous iteration so it cannot satisfy the wait.
            ShadowToast.reset();
            ApiClient.baseUrl = url;
            Robolectric.setupActivity(Calender_Activity.class);
            Wait.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
        }
    }
}
