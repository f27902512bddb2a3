/*
 * Tracks runtime permissions in a static list and requests the ones not yet granted.
 * checkAndRequest updates each item's granted flag through refreshGranted, collects the names
 * still denied with collectDenied, and requests them from the activity. It returns false while a
 * request is made and true when nothing is missing. Below Android 6.0 both entry points return at
 * once, because permissions there are granted at install time.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    @TargetApi(Build.VERSION_CODES.M)// Android 6.0 搞出來的
    public static void refreshGranted(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;//低版本直接跳出
        }
        Context context = App.appContext;
        // The list is built on first use and rebuilt only if it is empty; it holds one item, the
        // external storage write permission, with its rationale text taken from resources.
        if(permissions == null || permissions.size() == 0){
            permissions = new ArrayList<PermissionItem>();
            permissions.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    context.getString(R.string.permission_write_ex_storage)));
        }
        // Granted flags are read again on every call, so a permission revoked in settings is
        // noticed.
        for (PermissionItem P:permissions){
            P.granted = (context.checkSelfPermission(P.name)== PackageManager.PERMISSION_GRANTED);
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkAndRequest(Activity activity){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        refreshGranted();

        String[] needRequestPermissions = collectDenied(permissions);

        if(needRequestPermissions!=null&&needRequestPermissions.length>0) {
            String msg = activity.getString(R.string.permission_guide);
            for (PermissionItem P : permissions)
                if (!P.granted)
                    msg += "\n    " + P.rationale;
            // 7889 is the request code that the activity gets back in its permission result
            // callback.
            activity.requestPermissions(collectDenied(permissions), 7889);

            return false;
        }else
            return true;
    }

    private static String[] collectDenied(ArrayList<PermissionItem> items){
        List<String> strings = new ArrayList<>();
        for (PermissionItem item : items){
            if (!item.granted)
                strings.add(item.name);
        }
        return strings.toArray(new String[strings.size()]);
    }


    public static ArrayList<PermissionItem> permissions;
    public static class PermissionItem{


        public String name;
        public String rationale;
        public boolean granted;

        public PermissionItem(String name, String rationale) {
            this.name = name;
            this.rationale = rationale;
        }
    }
}
