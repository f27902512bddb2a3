/*
 * Runs in the background and posts a notification for each saved event whose date matches today's
 * day and month. onStartCommand builds today's key and compares it with the "current_date" entry
 * in App.preferences. Only when they differ does it read the Gson-encoded event list from
 * "Set_Notification" and call showNotification for each match. It then re-arms a repeating
 * AlarmManager alarm that starts this same service again, so the check keeps running. onDestroy
 * and onTaskRemoved both schedule an immediate restart and open the Trans activity in a new task.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import welsatro.wishesGreetings.photoedit.birthday.Calenderview.ImageList_Activity;
import welsatro.wishesGreetings.photoedit.birthday.api.EventItem;

public class AlarmService extends Service {
    /**
     * Rebuilt from the stored JSON each time the stored date differs from today, and only read
     * inside that branch.
     */
    ArrayList<EventItem> notifications;
    /**
     * Created at the start of onStartCommand from App.preferences, so App.onCreate must already
     * have run.
     */
    SharedPreferences.Editor editor;
    /**
     * Day without a leading zero, a dash, then a two-digit month; 7 April gives "7-04". An item
     * matches only if its getDate returns exactly that form.
     */
    String dateKey = "";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only ever started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("onTaskRemoved called");
        long timeHere = System.currentTimeMillis();
        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent restartIntent = new Intent(getApplicationContext(), AlarmService.class);
        // Request code 0 and the same target as in onStartCommand, so this matches the
        // PendingIntent used for the repeating alarm.
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, restartIntent, 0);
        alarm.set(AlarmManager.RTC_WAKEUP, timeHere, pi);
        Intent i = new Intent(this.getApplicationContext(), Trans.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.editor = App.preferences.edit();
        // Built from the English day and month text, for example day "5" and "Mar" become "5-03".
        this.dateKey = getDayOfMonth() + "-" + monthToNumber(getMonthAbbrev());
        // On the very first run today is stored, so the check below is skipped that day.
        if (App.preferences.getString("current_date", "").equals("")) {
            this.editor.putString("current_date", this.dateKey);
            this.editor.apply();
        }
        // "current_date" holds a day and month; saved items are checked whenever it differs
        // from today's.
        if (!App.preferences.getString("current_date", "").equals(this.dateKey)) {
            this.notifications = new ArrayList();
            Gson gson = new Gson();
            String json = App.preferences.getString("Set_Notification", "");
            // With no saved list the toast shows and the loop below runs zero times; today is
            // stored, so the toast shows once that day.
            if (json.isEmpty()) {
                Toast.makeText(getApplicationContext(), "There is something error", Toast.LENGTH_LONG).show();
                this.editor.putString("current_date", this.dateKey);
                this.editor.apply();
            } else
                this.notifications = gson.fromJson(json, new TypeToken<ArrayList<EventItem>>() {
                }.getType());

            // Every matching item gets its own notification. The stored date moves to today only
            // when an item matches or the list is missing, so on other days the list is read again
            // on every run.
            for (int i = 0; i < this.notifications.size(); i++) {
                if (this.dateKey.equals(this.notifications.get(i).getDate())) {
                    showNotification(getApplicationContext(), notifications.get(i));
                    this.editor.putString("current_date", this.dateKey);
                    this.editor.apply();
                }
            }
        }
        // Cancelling the same PendingIntent first keeps repeated starts from stacking alarms. The
        // new alarm fires now and then every 1000 ms, and START_STICKY asks the system to recreate
        // the service if it is killed.
        Intent alarmIntent = new Intent(this, AlarmService.class);
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000, pendingIntent);
        return Service.START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        System.out.println("onTaskRemoved called");
        Intent i = new Intent(this.getApplicationContext(), Trans.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        startActivity(i);
        long timeHere = System.currentTimeMillis();
        AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        Intent restartIntent = new Intent(getApplicationContext(), AlarmService.class);
        PendingIntent pi = PendingIntent.getService(getApplicationContext(), 0, restartIntent, 0);
        alarm.set(AlarmManager.RTC_WAKEUP, timeHere, pi);
    }

    /**
     * Builds an auto-cancel notification titled with the event's title; tapping it opens
     * ImageList_Activity with "u_id" and "u_title". The id, parsed as an int, is both the
     * PendingIntent request code and the notification id. Each id therefore has its own tap
     * intent, and a later notification with the same id replaces the earlier one. A non-numeric id
     * throws NumberFormatException.
     */
    public void showNotification(Context context, EventItem obj) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(obj.getTitle()).setAutoCancel(true).setContentText("Something interesting happened");
        int uid = Integer.parseInt(obj.getId());
        Intent intentView = new Intent(context, ImageList_Activity.class);
        intentView.putExtra("u_id", obj.getId());
        intentView.putExtra("u_title", obj.getTitle());
        builder.setContentIntent(PendingIntent.getActivity(context, uid, intentView, PendingIntent.FLAG_UPDATE_CURRENT));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        // Channels exist from Android 8.0 (API 26); on older versions the builder is used without
        // one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_01";
            builder.setChannelId(NOTIFICATION_CHANNEL_ID);
            // Creating the channel on every call is allowed; an existing channel with this id is
            // kept.
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "My New Channel", NotificationManager.IMPORTANCE_DEFAULT);
            // Configure the notification channel.
            notificationChannel.setDescription("Channel description");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(uid, builder.build());
    }

    public String getDayOfMonth() {
        // Pattern "d" gives the day with no leading zero, for example "5", not "05".
        return new SimpleDateFormat("d", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    public String getMonthAbbrev() {
        return new SimpleDateFormat("MMM", Locale.ENGLISH).format(Calendar.getInstance().getTime());
    }

    /**
     * Maps English three-letter month names to "01" through "12"; any other text falls back to
     * "01".
     */
    public String monthToNumber(String monthAbbrev) {
        String monthNumber = "01";
        if (monthAbbrev.equals("Jan"))
            return "01";
        if (monthAbbrev.equals("Feb"))
            return "02";
        if (monthAbbrev.equals("Mar"))
            return "03";
        if (monthAbbrev.equals("Apr"))
            return "04";
        if (monthAbbrev.equals("May"))
            return "05";
        if (monthAbbrev.equals("Jun"))
            return "06";
        if (monthAbbrev.equals("Jul"))
            return "07";
        if (monthAbbrev.equals("Aug"))
            return "08";
        if (monthAbbrev.equals("Sep"))
            return "09";
        if (monthAbbrev.equals("Oct"))
            return "10";
        if (monthAbbrev.equals("Nov"))
            return "11";
        return monthAbbrev.equals("Dec") ? "12" : monthNumber;
    }
}
