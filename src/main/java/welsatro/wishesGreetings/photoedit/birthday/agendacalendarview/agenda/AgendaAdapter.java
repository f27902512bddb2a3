/*
 * Feeds the agenda's sticky-header list straight from CalendarManager's shared event list, read
 * again on every call, so it shows whatever list the manager holds. Rows show an event's title in
 * black on white. Headers show its weekday, day and month in white on the color given at
 * construction. Both come from one TextView helper, and getHeaderId groups consecutive events of
 * one day under a single header.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.agenda;

import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.CalendarManager;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;

/**
 * One row per event of CalendarManager's list, in that order, each under a header of its day.
 */
public class AgendaAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    /**
     * Header background color, fixed for the adapter's lifetime.
     */
    private final int headerColor;

    public AgendaAdapter(int headerColor) {
        this.headerColor = headerColor;
    }

    private List<CalendarEvent> events() {
        return CalendarManager.getInstance().getEvents();
    }

    @Override
    public int getCount() {
        return events().size();
    }

    @Override
    public CalendarEvent getItem(int position) {
        return events().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift whenever the manager's list changes.
        return position;
    }

    private TextView textView(View convertView, ViewGroup parent) {
        // A recycled TextView is reused; the caller resets its text and colors.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        TextView view = new TextView(parent.getContext());
        // 12dp in pixels: at density 2.0 this is 24px on every side.
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        return view;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = textView(convertView, parent);
        row.setText(getItem(position).getTitle());
        // Colors are set on each call, because a reused view keeps those of its last use, which
        // may have been a header.
        row.setTextColor(Color.BLACK);
        row.setBackgroundColor(Color.WHITE);
        return row;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        TextView header = textView(convertView, parent);
        header.setText(DateFormat.format("EEEE, d MMMM", getItem(position).getDate()));
        header.setTextColor(Color.WHITE);
        header.setBackgroundColor(headerColor);
        return header;
    }

    /** Events of one day share a header. */
    @Override
    public long getHeaderId(int position) {
        Calendar date = getItem(position).getDate();
        // 1000 exceeds the 366 days a year can have, so each day gets its own id: the 45th day of
        // year Y gives Y*1000 + 45.
        return date.get(Calendar.YEAR) * 1000L + date.get(Calendar.DAY_OF_YEAR);
    }
}
