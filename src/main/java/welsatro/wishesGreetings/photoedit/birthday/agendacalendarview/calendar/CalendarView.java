/*
 * Draws the calendar grid from a CalendarManager handed to init. It shows a header of weekday
 * names taken from the first built week, then a ListView whose WeekAdapter turns each WeekItem
 * into a row of seven equal cells. init must run before the view is used, since the adapter and
 * scrolling read the manager field. A tapped day becomes the single selected DayItem, the rows are
 * redrawn to show it, and a DayClickedEvent goes out on the shared bus. Selection lives in the
 * DayItem models, not in the views.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.calendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.CalendarManager;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.WeekItem;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusEvents;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusProvider;

/**
 * The calendar part: a row of day names above a list of weeks. Tapping a day selects it and
 * sends a DayClickedEvent.
 */
public class CalendarView extends LinearLayout {
    private final LinearLayout dayNames;
    private final ListView listWeek;
    /**
     * Null until init; every method except the constructor reads it.
     */
    private CalendarManager manager;
    /**
     * Colors from init: today's text, other days' text, and the selected day's background.
     */
    private int todayColor, textColor, selectedColor;
    /**
     * Remembered so a new tap can clear the previous selection.
     */
    private DayItem selected;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_calendar, this, true);
        dayNames = findViewById(R.id.cal_day_names);
        listWeek = findViewById(R.id.list_week);
    }

    public void init(CalendarManager manager, int todayColor, int textColor, int selectedColor) {
        this.manager = manager;
        this.todayColor = todayColor;
        this.textColor = textColor;
        this.selectedColor = selectedColor;
        // Cleared first, so calling init again does not add a second row of names.
        dayNames.removeAllViews();
        if (!manager.getWeeks().isEmpty()) {
            // Weeks start on the locale's first weekday, so the first week's seven days give the
            // names in the same order as every row.
            for (DayItem day : manager.getWeeks().get(0).getDays()) {
                TextView name = cell(getContext());
                name.setText(DateFormat.format("EEE", day.getDate()));
                name.setTextColor(Color.WHITE);
                dayNames.addView(name);
            }
        }
        listWeek.setAdapter(new WeekAdapter());
        // Opens with today's week at the top of the list.
        scrollToDay(manager.getToday());
    }

    /** Brings the week of the event's day into view. */
    public void scrollToDate(CalendarEvent event) {
        scrollToDay(event.getDate());
    }

    private void scrollToDay(Calendar date) {
        List<WeekItem> weeks = manager.getWeeks();
        // Finds the index of the week holding the date: a date in the eleventh week selects index
        // 10. If no week holds it, the list does not move.
        for (int i = 0; i < weeks.size(); i++) {
            for (DayItem day : weeks.get(i).getDays()) {
                if (CalendarManager.sameDay(day.getDate(), date)) {
                    listWeek.setSelection(i);
                    return;
                }
            }
        }
    }

    private static TextView cell(Context context) {
        TextView cell = new TextView(context);
        // Zero width with weight 1 makes the seven cells split the row's width equally.
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cell.setGravity(Gravity.CENTER);
        // 8dp in pixels, applied top and bottom only.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        cell.setPadding(0, padding, 0, padding);
        return cell;
    }

    private void onDayClicked(DayItem day) {
        if (selected != null) {
            // Clearing the old day keeps just one day selected at a time.
            selected.setSelected(false);
        }
        day.setSelected(true);
        selected = day;
        ((BaseAdapter) listWeek.getAdapter()).notifyDataSetChanged();
        // Sent after the redraw is requested; AgendaView answers it by scrolling to the first
        // event on or after this day.
        BusProvider.getInstance().send(new BusEvents.DayClickedEvent(day));
    }

    private class WeekAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return manager.getWeeks().size();
        }

        @Override
        public WeekItem getItem(int position) {
            return manager.getWeeks().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new LinearLayout is horizontal by default, which lays the cells side by side.
            LinearLayout row = convertView != null ? (LinearLayout) convertView : new LinearLayout(parent.getContext());
            // Cells are rebuilt on each bind, so a recycled row keeps no cell, listener or
            // background from the week it showed before.
            row.removeAllViews();
            for (DayItem day : getItem(position).getDays()) {
                TextView cell = cell(parent.getContext());
                // the first of a month shows the month's name too
                cell.setText(day.getValue() == 1 ? DateFormat.format("MMM d", day.getDate()) : String.valueOf(day.getValue()));
                // Today is drawn bold in todayColor; the today flag was fixed when the manager
                // built the days.
                cell.setTextColor(day.isToday() ? todayColor : textColor);
                cell.setTypeface(null, day.isToday() ? Typeface.BOLD : Typeface.NORMAL);
                if (day.isSelected()) {
                    cell.setBackgroundColor(selectedColor);
                }
                // Each listener captures its own DayItem, so a tap selects that exact day.
                cell.setOnClickListener(v -> onDayClicked(day));
                row.addView(cell);
            }
            return row;
        }
    }
}
