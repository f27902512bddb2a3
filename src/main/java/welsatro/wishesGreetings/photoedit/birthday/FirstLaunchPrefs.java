/*
 * Keeps one first-launch flag in a private SharedPreferences file and reads it back with a default
 * of true, so a flag that was never written counts as a first launch.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs  {

    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    Context context;

    int mode = Context.MODE_PRIVATE;

    public FirstLaunchPrefs(Context context){

        this.context = context;

        prefs = context.getSharedPreferences("Javapapers", mode);
        editor = prefs.edit();
    }

    public void setFirstLaunch(boolean firstLaunch) {

        editor.putBoolean("firstLaunch", firstLaunch);
        // commit writes synchronously, so the flag is saved before this method returns.
        editor.commit();
    }

    public boolean isFirstLaunch(){

        return prefs.getBoolean("firstLaunch", true);
    }
}
