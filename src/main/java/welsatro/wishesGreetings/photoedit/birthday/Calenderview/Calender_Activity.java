/*
 * Starts the app's main flow. On creation it asks PermissionHelper to check permissions and
 * requests the day list from the API. A reply is saved as JSON under "Set_Notification",
 * AlarmService is started, and the days are turned into agenda events for the current year.
 * showEvents rebuilds the shared CalendarManager's weeks for that year and hands weeks, days and
 * events to the agenda view, which calls this activity back as its listener. Tapping an event
 * sends its id and title on to ImageList_Activity.
 */
package welsatro.wishesGreetings.photoedit.birthday.Calenderview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import welsatro.wishesGreetings.photoedit.birthday.AlarmService;
import welsatro.wishesGreetings.photoedit.birthday.App;
import welsatro.wishesGreetings.photoedit.birthday.PermissionHelper;
import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.AgendaCalendarListener;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.AgendaCalendarView;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.CalendarManager;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;
import welsatro.wishesGreetings.photoedit.birthday.api.DayDataResponse;
import welsatro.wishesGreetings.photoedit.birthday.api.EventItem;

/**
 * Home screen: this year's calendar with the greeting days of daydata.php in its agenda; choosing
 * one opens its templates. The fetched days are also saved for AlarmService's reminders.
 */
public class Calender_Activity extends Activity implements AgendaCalendarListener {
    /**
     * Looked up in onCreate before the request is sent, so the reply callback can use it.
     */
    private AgendaCalendarView agendaCalendarView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Calligraphy's wrapper lets views inflated by this activity take the app's configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        agendaCalendarView = findViewById(R.id.agenda_calendar_view);
        PermissionHelper.checkAndRequest(this);
        // On Android, enqueue runs the call off the main thread and delivers both callbacks back
        // on it, so they may show toasts, start services and touch views.
        ApiClient.createApi().getDayData().enqueue(new Callback<DayDataResponse>() {
            @Override
            public void onFailure(Call<DayDataResponse> call, Throwable throwable) {
                // Every failure shows the same toast, including an empty reply passed in from
                // onResponse; the throwable is never read, so null is accepted.
                Toast.makeText(Calender_Activity.this, "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<DayDataResponse> call, Response<DayDataResponse> response) {
                // Retrofit gives a null body for a non-2xx or empty reply, so such replies take
                // the failure path and nothing is saved or shown.
                if (response.body() == null) {
                    onFailure(call, null);
                    return;
                }
                ArrayList<EventItem> items = response.body().getResultData();
                // The whole fetched list is stored before any date parsing. apply() updates the
                // in-memory preferences at once, so the service started next sees the new list if
                // it reads them.
                App.preferences.edit().putString("Set_Notification", new Gson().toJson(items)).apply();
                startService(new Intent(Calender_Activity.this, AlarmService.class));
                showEvents(items);
            }
        });
    }

    /**
     * Each item's "d-MM" date is taken in the current year; the agenda lists them by date.
     */
    private void showEvents(List<EventItem> items) {
        // Each date must be "day-month" in digits: "5-09" gives day 5 and month index 8. Any other
        // form makes split or parseInt throw.
        Locale locale = Locale.getDefault();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        List<CalendarEvent> events = new ArrayList<>();
        for (EventItem item : items) {
            String[] dayMonth = item.getDate().split("-");
            Calendar date = Calendar.getInstance(locale);
            // clear() zeroes every time field, so each event sits at midnight and compares by day
            // alone.
            date.clear();
            // Calendar is lenient by default, so a day past the month's end, such as 31 in a
            // 30-day month, rolls into the next month.
            date.set(year, Integer.parseInt(dayMonth[1].trim()) - 1, Integer.parseInt(dayMonth[0].trim()));
            events.add(new CalendarEvent(item.getId(), item.getTitle(), date));
        }
        // Sorted so the agenda rows, and AgendaListView's search for the first event on or after a
        // day, follow date order.
        Collections.sort(events, (a, b) -> a.getDate().compareTo(b.getDate()));

        Calendar min = Calendar.getInstance(locale);
        min.clear();
        min.set(year, Calendar.JANUARY, 1);
        // Cloned from the cleared min, so max also keeps zeroed time fields and only its month and
        // day change.
        Calendar max = (Calendar) min.clone();
        max.set(year, Calendar.DECEMBER, 31);
        // The manager is one process-wide instance and the context is ignored. Rebuilding replaces
        // the weeks and days that the calendar views read.
        CalendarManager manager = CalendarManager.getInstance(this);
        // Whole weeks are built, so the first and last rows may hold days of the neighbouring
        // years.
        manager.buildCal(min, max, locale);
        agendaCalendarView.setData(locale, manager.getWeeks(), manager.getDays(), events, this);
    }

    /**
     * Left empty: a tapped day needs nothing from this activity.
     */
    @Override
    public void onDateSelected(Calendar date) {
    }

    @Override
    public void onEventSelected(CalendarEvent event) {
        // "u_id" and "u_title" are the extras ImageList_Activity reads.
        Intent intent = new Intent(this, ImageList_Activity.class);
        intent.putExtra("u_id", event.getId());
        intent.putExtra("u_title", event.getTitle());
        startActivity(intent);
    }

    /**
     * Left empty: agenda changes need nothing from this activity.
     */
    @Override
    public void onAgendaChanged(DayItem agenda) {
    }
}
