/*
 * Shows a full-screen splash, waits one second on a background thread, then requests the settings
 * through ApiClient with Retrofit. On a usable reply it saves the first result's colour code as
 * "theme_color" and opens Intro_Activity. On failure it shows a toast and the splash stays open.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;
import welsatro.wishesGreetings.photoedit.birthday.api.SettingResponse;

public class Splash_screen extends Activity {
    /**
     * Obtained in onCreate before the thread starts, so it is ready when the response arrives.
     */
    private SharedPreferences.Editor prefsEditor;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        this.prefsEditor = App.preferences.edit();

        setContentView(R.layout.activity_splash_screen);
        // The one-second sleep is the splash delay. enqueue returns at once, so the thread ends
        // right after fetchTheme.
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    fetchTheme();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public void fetchTheme(){
        // enqueue runs the request asynchronously; Retrofit on Android delivers these callbacks on
        // the main thread, where the toast and startActivity run.
        ApiClient.createApi().getSettings().enqueue(new Callback<SettingResponse>(){

            @Override
            public void onFailure(Call<SettingResponse> call, Throwable throwable) {
                // On failure only this toast shows and the splash stays open.
                Toast.makeText(Splash_screen.this, "Please Check Your Internet Connection.", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onResponse(Call<SettingResponse> call, Response<SettingResponse> response) {
                // An error status or a reply without results is a failure too. Otherwise the first
                // result's code becomes "theme_color", which App.getThemeColor reads.
                SettingResponse themeResponse = response.body();
                if (themeResponse == null || themeResponse.getResultData() == null || themeResponse.getResultData().isEmpty()) {
                    // The throwable passed here is null; onFailure never reads it.
                    onFailure(call, null);
                    return;
                }
                Log.println(Log.ASSERT, "theme_color", themeResponse.getResultData().get(0).getColorCode());

                Splash_screen.this.prefsEditor.putString("theme_color", themeResponse.getResultData().get(0).getColorCode());
                // apply writes to disk asynchronously, but the in-memory value is visible at once
                // to App.getThemeColor.
                prefsEditor.apply();
                Intent mainIntent = new Intent(getApplicationContext(), Intro_Activity.class);
                Splash_screen.this.startActivity(mainIntent);
                // Finishing removes the splash from the back stack, so Back does not return to it.
                Splash_screen.this.finish();
            }
        });
    }
}
