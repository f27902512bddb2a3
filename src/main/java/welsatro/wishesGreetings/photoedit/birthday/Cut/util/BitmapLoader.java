/*
 * Decodes bitmaps from a content Uri or from a path, trying a second source when the first gives
 * nothing. Decode errors are caught and become that fallback or a null result, so callers test for
 * null rather than catch.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class BitmapLoader {
    public static final Bitmap loadFromUri(Context context, Uri uri) {
        Bitmap bitmap;
        try {
            ParcelFileDescriptor openFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            // A decode that returns null, not only one that throws, also leads to the file
            // fallback below.
            bitmap = BitmapFactory.decodeFileDescriptor(openFileDescriptor.getFileDescriptor());
            openFileDescriptor.close();
        } catch (Exception unused) {
            bitmap = null;
        }
        if (bitmap == null) {
            try {
                // The fallback treats the Uri's string form as a file system path and decodes it
                // as ARGB_8888.
                File file = new File(uri.toString());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                try {
                    FileInputStream stream = new FileInputStream(file);
                    bitmap = BitmapFactory.decodeStream(stream, null, options);
                    stream.close();
                } catch (FileNotFoundException e) {
                    Log.e(context.getPackageName(), e.getMessage());
                    // A missing file is logged and gives null.
                    return bitmap;
                }
            } catch (Exception unused2) {
                return bitmap;
            }
        }
        return bitmap;
    }

    public static Bitmap loadFromPath(Context context, String path) {
        String assetPath;
        Bitmap assetBitmap;
        if (path.contains("file:///android_asset/")) {
            assetPath = path.replace("file:///android_asset/", "");
        } else {
            assetPath = path;
        }
        Bitmap bitmap = null;
        try {
            assetBitmap = BitmapFactory.decodeStream(context.getAssets().open(assetPath));
        } catch (Exception unused) {
            assetBitmap = null;
        }
        if (assetBitmap == null) {
            try {
                // The file attempt uses the original path, prefix included, and runs only when the
                // asset gave nothing.
                bitmap = BitmapFactory.decodeStream(new FileInputStream(path));
            } catch (Exception ignored) {
            }
        }
        // A decoded asset wins; otherwise the file result is returned, or null if both failed.
        if (bitmap == null) {
            return assetBitmap;
        }
        return bitmap;
    }
}
