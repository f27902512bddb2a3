/*
 * Runs the share screen and the reminder service under Robolectric and checks only what they leave
 * behind: started intents, stored preferences, posted notifications, toasts and scheduled alarms.
 * Each reminder test seeds App.preferences first, with saved events as a JSON array under
 * Set_Notification holding id, title and a day-month date built by day(). The last run day under
 * current_date decides whether a start counts as a new day. The service is then started directly
 * through startCommand.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import welsatro.wishesGreetings.photoedit.birthday.Calenderview.ImageList_Activity;

/** The share screen, and the reminder loop with its boot receiver. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * The application is expected to be the app's own App class, whose static preferences the
     * service reads and writes.
     */
    private final App app = (App) RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Test
    public void theShareScreenShowsTheSavedImageAndSendsIt() throws Exception {
        // A real PNG in the cache directory gives the share screen a file to load and share.
        File saved = new File(app.getCacheDir(), "greeting.png");
        try (FileOutputStream out = new FileOutputStream(saved)) {
            Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class,
                new Intent().putExtra("img_path", saved.getPath())).setup().get();
        ImageView image = share.findViewById(R.id.share_image);
        // This checks the aspect ratio, not the size, since the drawable may be scaled: a 60 by 40
        // drawable gives 60 * 20 / 40 = 30, as the 30 by 20 source does.
        assertEquals(30, image.getDrawable().getIntrinsicWidth() * 20 / image.getDrawable().getIntrinsicHeight());

        share.findViewById(R.id.share_button).performClick();
        // Sharing starts a chooser, and the send intent it offers is nested in its EXTRA_INTENT
        // extra.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        // The shared stream must be a file Uri of the very path passed in as img_path.
        assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * The format has no leading zero on the day but always two digits for the month, so 5 March
     * gives "5-03". Calendar.add carries across months, so an offset of 1 on 31 January gives
     * "1-02".
     */
    private static String day(int offset) {
        Calendar date = Calendar.getInstance();
        date.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("d-MM").format(date.getTime());
    }

    /**
     * With no current_date stored, an event for today posts nothing. The service only records
     * today and arms its next alarm.
     */
    @Test
    public void theFirstRunStoresTodayAndPostsNothing() {
        App.preferences.edit().putString("Set_Notification", "[{\"id\":\"1\",\"title\":\"Today\",\"date\":\"" + day(0) + "\"}]").commit();
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);

        assertEquals(day(0), App.preferences.getString("current_date", ""));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNotNull(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }

    @Test
    @Config(qualifiers = "fr")
    public void onANewDayEachEventOfTodayIsNotifiedAndOpensItsTemplates() {
        // today's day number, as a match on that day of an earlier month left it
        App.preferences.edit().putString("current_date", day(0).split("-")[0])
                .putString("Set_Notification", "[{\"id\":\"3\",\"title\":\"Mother's Day\",\"date\":\"" + day(0) + "\"},"
                        + "{\"id\":\"4\",\"title\":\"Tomorrow\",\"date\":\"" + day(1) + "\"},"
                        + "{\"id\":\"5\",\"title\":\"Also today\",\"date\":\"" + day(0) + "\"}]").commit();
        // The stored day number, for example "5", differs from day(0), for example "5-03", so the
        // run counts as a new day.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);

        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        // Only events 3 and 5 fall on today, and event 4, dated tomorrow, is skipped.
        assertEquals(2, posted.size());
        // Each notification is posted under its event's id, so event "3" is found as notification
        // 3.
        Notification mothersDay = shadowOf(notifications).getNotification(3);
        assertEquals("Mother's Day", shadowOf(mothersDay).getContentTitle());
        assertNotNull(shadowOf(notifications).getNotification(5));

        // The notification's PendingIntent opens the template list for that event, carrying its id
        // and title as extras.
        Intent opened = shadowOf(mothersDay.contentIntent).getSavedIntent();
        assertEquals(ImageList_Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("3", opened.getStringExtra("u_id"));
        assertEquals("Mother's Day", opened.getStringExtra("u_title"));
    }

    @Test
    public void withNoSavedEventsTheErrorToastShowsOnceADay() {
        // A stored day of yesterday with no Set_Notification makes the first start a new day with
        // nothing to read.
        App.preferences.edit().putString("current_date", day(-1)).commit();
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 1);
        // A second start on the same day must not show the error again, so only one toast is
        // counted.
        Robolectric.buildService(AlarmService.class).create().startCommand(0, 2);
        assertEquals("There is something error", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void bootStartsTheServiceAndARemovedTaskReArmsItAndOpensTrans() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot receiver runs only when the main looper is idled, so the started service is
        // checked after that.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Removing the task is expected to open Trans, which finishes at once, and to schedule an
        // alarm whose PendingIntent starts AlarmService again.
        Robolectric.buildService(AlarmService.class).create().get().onTaskRemoved(null);
        Intent trans = shadowOf(app).getNextStartedActivity();
        assertEquals(Trans.class.getName(), trans.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(Trans.class, trans).create().get().isFinishing());
        Intent rearmed = shadowOf(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(AlarmService.class.getName(), rearmed.getComponent().getClassName());
    }
}
