/*
 * Opens the private "USER" SharedPreferences when the app starts and exposes them, the context and
 * the instance through static fields that other classes read directly. These fields are null until
 * onCreate runs.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class App extends Application {

    public static Context appContext;
    private static App instance;
    public static SharedPreferences preferences;
    public static String templateImage = "";
    public static String defaultMessage = "";
    public static String firstThemeCode = "21";
    public static String secondThemeCode = "22";

    public static App getInstance() {
        return instance;
    }

    public int getThemeColor() {
        // Color.parseColor throws IllegalArgumentException for a stored value it cannot parse, so
        // the call in onCreate surfaces a bad value at startup.
        return Color.parseColor(preferences.getString("theme_color", "#ff6666"));

    }

    @Override
    public void onCreate() {
        super.onCreate();
        App.preferences = getSharedPreferences("USER", Context.MODE_PRIVATE);
        instance = this;
        appContext = this;
        getThemeColor();
    }
}
