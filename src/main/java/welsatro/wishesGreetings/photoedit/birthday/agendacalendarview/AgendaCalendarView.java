/*
 * Combines a calendar grid, a sticky-header agenda list and a floating button into one view,
 * colored from XML attributes. setData loads the lists into the shared CalendarManager, sets up
 * the calendar and the agenda adapter, then posts an EventsFetchedEvent on the app-wide bus. The
 * view's own bus subscription, opened in onFinishInflate, reacts to that event by fading the view
 * in and then wiring the scroll-to-today button. Day clicks from the bus, agenda item clicks and
 * sticky-header changes all go to the listener given to setData, so setData has to run before any
 * of them arrive. CalendarManager and the bus are singletons that other code shares.
 */
package welsatro.wishesGreetings.photoedit.birthday.agendacalendarview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Locale;

import rx.Subscription;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import welsatro.wishesGreetings.photoedit.birthday.App;
import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.agenda.AgendaAdapter;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.agenda.AgendaView;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.calendar.CalendarView;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.CalendarEvent;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.DayItem;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.models.WeekItem;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusEvents;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.BusProvider;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.utils.ListViewScrollTracker;
import welsatro.wishesGreetings.photoedit.birthday.agendacalendarview.widgets.FloatingActionButton;

public class AgendaCalendarView extends FrameLayout implements StickyListHeadersListView.OnStickyHeaderChangedListener {

    private static final String TAG = "AgendaCalendarView";
    private AgendaView agendaView;
    private CalendarView calendarView;
    /**
     * Created only in setupAgenda, after the fade-in; scrollListener reads it and is attached at
     * the same moment.
     */
    private ListViewScrollTracker scrollHelper;
    private FloatingActionButton fab;
    private AgendaCalendarListener listener;
    /**
     * Opened in onFinishInflate and closed in onDetachedFromWindow.
     */
    private Subscription busSubscription;

    /**
     * Reads no attributes and inflates no layout, so every color field keeps its default of 0.
     */
    public AgendaCalendarView(Context context) {
        super(context);
    }

    public AgendaCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Unset colors fall back to the theme color, black or theme_light_primary.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorOptionsView, 0, 0);

        agendaColor = a.getColor(R.styleable.ColorOptionsView_agendaColor, App.getInstance().getThemeColor());
        dayNamesColor = a.getColor(R.styleable.ColorOptionsView_dayNamesColor, App.getInstance().getThemeColor());
        weekColor = a.getColor(R.styleable.ColorOptionsView_calendarColor, App.getInstance().getThemeColor());
        todayColor = a.getColor(R.styleable.ColorOptionsView_calendarTodayColor, App.getInstance().getThemeColor());
        textColor = a.getColor(R.styleable.ColorOptionsView_calendarTextColor, getResources().getColor(R.color.black));
        fabColor = a.getColor(R.styleable.ColorOptionsView_fabColor, getResources().getColor(R.color.theme_light_primary));
        fabTintColor = a.getColor(R.styleable.ColorOptionsView_fabTintColor, App.getInstance().getThemeColor());
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children become children of this FrameLayout, so
        // onFinishInflate can find them by id.
        inflater.inflate(R.layout.view_agendacalendar, this, true);

        setAlpha(0f); // faded in once the data is loaded
    }

    @Override protected void onFinishInflate() {
        super.onFinishInflate();
        calendarView = findViewById(R.id.calendar_view);
        agendaView = findViewById(R.id.agenda_view);
        fab = findViewById(R.id.floating_action_button);

        // The single state set is an empty array, which matches every state, so the button is
        // tinted fabTintColor whether pressed, focused or idle.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{new int[]{}},
                new int[]{fabTintColor}
        );

        fab.setBackgroundTintList(colorStateList);

        // The day-name row and week list are looked up inside calendarView, not in this view.
        calendarView.findViewById(R.id.cal_day_names).setBackgroundColor(dayNamesColor);
        calendarView.findViewById(R.id.list_week).setBackgroundColor(weekColor);

        agendaView.getAgendaListView().setOnItemClickListener((parent, view, position, id) -> onItemClick(parent,view,position,id));

        // Receives every object sent on the bus; onEvent keeps only the two types it knows and
        // ignores the rest.
        busSubscription = BusProvider.getInstance().toObservable().subscribe(o -> onEvent(o));
    }

    /**
     * Leaves the bus with the screen, so a closed calendar no longer reacts to its events.
     */
    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        busSubscription.unsubscribe();
    }

    private void onItemClick(AdapterView parent, View view, int position, long id) {
        // The click position indexes CalendarManager's event list directly, so the adapter rows
        // must match that list one to one; an entry titled "Native Ad" produces no callback.
        if(!CalendarManager.getInstance().getEvents().get(position).getTitle().equals("Native Ad")){
            listener.onEventSelected(CalendarManager.getInstance().getEvents().get(position));
        }
    }

    private void onEvent(Object event) {

        // A DayClickedEvent is passed on as a date; an EventsFetchedEvent starts the fade from the
        // current alpha, which is 0 after construction, to fully opaque.
        if (event instanceof BusEvents.DayClickedEvent) {
            listener.onDateSelected(((BusEvents.DayClickedEvent) event).getCalendar());
        } else if (event instanceof BusEvents.EventsFetchedEvent) {
            // data loaded, fade the view in
            ObjectAnimator animation = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1f);
            // The fade lasts 500 ms.
            animation.setDuration(500);
            animation.addListener(new Animator.AnimatorListener() {
                @Override public void onAnimationStart(Animator animator) {
                }

                @Override public void onAnimationEnd(Animator animator) {
                    // After the fade ends, waits another 500 ms and then wires the agenda; that
                    // same 500 becomes the delay before the button hides after a jump to today.
                    // The Handler uses the looper of the thread running the animator callback.
                    new Handler().postDelayed(() -> setupAgenda(500), 500);
                }

                @Override public void onAnimationCancel(Animator animator) {
                }

                @Override public void onAnimationRepeat(Animator animator) {
                }
            });
            animation.start();
        }
    }

    /**
     * Runs again on every EventsFetchedEvent, so each call replaces the tracker, the scroll
     * listener and the click listener instead of adding more.
     */
    private void setupAgenda(final long delayDuration) {
        fab.hide();
        scrollHelper = new ListViewScrollTracker(agendaView.getAgendaListView());
        agendaView.getAgendaListView().setOnScrollListener(scrollListener);
        fab.setOnClickListener(view -> scrollToToday(delayDuration, view));
    }

    private void scrollToToday(final long delayDuration, View view) {
        // Resets the list to the top first, then jumps to today's entry.
        agendaView.scrollListTo(0);
        agendaView.getAgendaListView().scrollToCurrentDate(CalendarManager.getInstance().getToday());
        // Hides the button only after delayDuration ms, so the scroll listener may show it again
        // in the meantime.
        new Handler().postDelayed(() -> hideFab(), delayDuration);
    }

    private void hideFab() {
        fab.hide();
    }

    /**
     * Initialize with a set of events.
     */
    public void setData(Locale locale, List<WeekItem> events, List<DayItem> agenda, List<CalendarEvent> eventsForAgenda,  AgendaCalendarListener listener) {

        // Stored before any event is posted, because the click, header and bus handlers all call
        // it.
        this.listener = listener;
        // Loads the four lists into the shared manager, whose event list the click and
        // sticky-header handlers later index by position.
        CalendarManager.getInstance(getContext()).loadEvents(locale, events, agenda, eventsForAgenda);

        // add todayColor here so calendar view can use it
        calendarView.init(CalendarManager.getInstance(getContext()), todayColor, textColor, fabColor);

        AgendaAdapter adapter = new AgendaAdapter(agendaColor);

        agendaView.getAgendaListView().setAdapter(adapter);
        agendaView.getAgendaListView().setOnStickyHeaderChangedListener(this);

        // This view's own subscription receives the event, which starts the fade-in and later the
        // agenda wiring.
        BusProvider.getInstance().send(new BusEvents.EventsFetchedEvent());
    }

    /**
     * Shows the button once the list has scrolled and turns it in step with the scroll offset.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        // Start angle for the next rotation, so each animation picks up where the previous one
        // stopped instead of jumping back to 0.
        int lastAngle;
        // Limit of the rotation in degrees, in either direction.
        int maxAngle = 85;

        @Override public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Any nonzero scroll distance shows the button; the button is hidden again only when
            // scroll-to-today runs.
            int offset = scrollHelper.calculateScrollDistance(firstVisibleItem, visibleItemCount);
            if (offset != 0) {
                fab.show();
            }

            // rotate the button with the scroll offset, clamped to maxAngle
            int angle = offset / 100;
            // Integer division by 100 comes first: an offset of 4250 gives 42 degrees, 12000 gives
            // 120 and is clamped to 85, -9000 gives -85, and offsets between -99 and 99 give 0.
            if (angle > maxAngle) {
                angle = maxAngle;
            } else if (angle < -maxAngle) {
                angle = -maxAngle;
            }

            RotateAnimation animation =
                    new RotateAnimation(lastAngle, angle, fab.getWidth() / 2, fab.getHeight() / 2);
            // Keeps the button at the end angle; without this it would snap back to its unrotated
            // state after every scroll frame.
            animation.setFillAfter(true);
            lastAngle = angle;

            fab.startAnimation(animation);
        }
    };

    /**
     * Read once in the two-argument constructor; fabTintColor, dayNamesColor and weekColor are
     * applied in onFinishInflate, the others in setData.
     */
    private int agendaColor;
    private int dayNamesColor;
    private int weekColor;
    private int todayColor;
    private int textColor;
    private int fabColor;
    private int fabTintColor;

    @Override
    public void onStickyHeaderChanged(StickyListHeadersListView l, View header, int itemPosition, long headerId) {
        // Skipped when the manager has no events; otherwise itemPosition indexes that list, the
        // calendar scrolls to the event's date, and the event's DayItem goes to the listener.
        if(CalendarManager.getInstance().getEvents().size()>0) {
            CalendarEvent event = CalendarManager.getInstance().getEvents().get(itemPosition);
            if (event != null) {
                calendarView.scrollToDate(event);
                listener.onAgendaChanged(event.getDayItem());
            }
        }
    }
}
