/*
 * Logs at ASSERT level and starts AlarmService for every broadcast it receives, whatever the
 * action.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AutoStartService extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.println(Log.ASSERT, "AutoStartService", "Running....");
        context.startService(new Intent(context, AlarmService.class));
    }
}
