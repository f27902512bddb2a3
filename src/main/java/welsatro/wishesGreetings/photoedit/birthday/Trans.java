package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Activity;
import android.os.Bundle;

/**
 * Opened by AlarmService when the task is removed; it only finishes.
 */
public class Trans extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
