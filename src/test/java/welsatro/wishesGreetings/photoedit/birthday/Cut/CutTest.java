/*
 * Tests of the photo cut screen with native graphics, so bitmaps are really drawn and their pixels
 * can be read. open writes a 60x60 opaque red PNG to the cache, or leaves the file absent, and
 * passes its file URI as "uriuri". traceView waits for the CropView added to llRootCrop, trace
 * drags a closed square path over it, and alpha reads the result image. The tests cover cutting
 * inside and outside, blur, chained cuts with Reset, Apply handing the result to the static
 * PhotoEditActivity.photoBitmap, and an unreadable file.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import welsatro.wishesGreetings.photoedit.birthday.PhotoEditActivity;
import welsatro.wishesGreetings.photoedit.birthday.Views;
import welsatro.wishesGreetings.photoedit.birthday.Wait;
import welsatro.wishesGreetings.photoedit.birthday.Cut.widget.CropView;

/** The cut screen as the editor opens it; the cut itself needs real drawing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutTest {

    /**
     * With write false no file is created, so the screen gets a URI it cannot read.
     */
    private static PhotoCutActivity open(String name, boolean write) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (write) {
            Bitmap photo = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            // Every pixel starts fully opaque, so any alpha of 0 after a cut was made by the cut.
            photo.eraseColor(Color.RED);
            try (FileOutputStream out = new FileOutputStream(file)) {
                photo.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // The cut screen reads the photo from the "uriuri" extra, the same key the editor test
        // expects the editor to send.
        Intent intent = new Intent().putExtra("uriuri", Uri.fromFile(file));
        return Robolectric.buildActivity(PhotoCutActivity.class, intent).setup().get();
    }

    private static CropView traceView(PhotoCutActivity cut) {
        Wait.until(() -> cut.llRootCrop.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // laid out, then reset
        return (CropView) cut.llRootCrop.getChildAt(0);
    }

    /** Drags a finger round the square from (a, a) to (b, b), in the trace view's pixels. */
    private static void trace(View view, int a, int b) {
        // Four corners and then a point 10 pixels below the start, so the path ends just short of
        // closing on itself.
        int[][] corners = {{a, a}, {b, a}, {b, b}, {a, b}, {a, a + 10}};
        // Every event shares one down time and event time; only the positions move.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, a, a, 0));
        for (int i = 0; i < corners.length - 1; i++) {
            for (int step = 1; step <= 5; step++) {
                // Each side is split into five equal steps. For a=40 and b=160 the first side
                // moves x through 64, 88, 112, 136 and 160.
                float x = corners[i][0] + (corners[i + 1][0] - corners[i][0]) * step / 5f;
                float y = corners[i][1] + (corners[i + 1][1] - corners[i][1]) * step / 5f;
                // Only the last step of the last side lifts the finger, so the path is 1 DOWN, 19
                // MOVE and 1 UP event.
                int action = i == corners.length - 2 && step == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0));
            }
        }
    }

    private static int alpha(PhotoCutActivity cut, int x, int y) {
        // Reads the alpha channel of the result bitmap, not the view's on-screen pixels.
        return Color.alpha(cut.ivImageModifier.getBitmap().getPixel(x, y));
    }

    @Test
    public void aTracedOutlineCutsTheInsideOrWithTheBoxTheOutside() throws IOException {
        PhotoCutActivity cut = open("photo.png", true);
        CropView crop = traceView(cut);
        assertEquals(View.VISIBLE, cut.llSubToolCrop.getVisibility());
        // More than 200 pixels wide, so the traced squares from 40 to 160 and from 20 to 200 fit
        // inside the view.
        assertTrue(crop.getWidth() > 200);

        trace(crop, 40, 160);
        Views.tap(cut, "Crop");
        assertEquals(View.VISIBLE, cut.ivImageModifier.getVisibility());
        // With the default mode, the inside point (100,100) stays opaque and the outside point
        // (180,180) becomes transparent.
        assertEquals(255, alpha(cut, 100, 100));
        assertEquals(0, alpha(cut, 180, 180));

        Views.tap(cut, "Start over");
        trace(crop, 40, 160);
        Views.tap(cut, "Keep outside");
        Views.tap(cut, "Crop");
        // Keep outside reverses the result: the inside becomes transparent and the outside stays.
        assertEquals(0, alpha(cut, 100, 100));
        assertEquals(255, alpha(cut, 180, 180));

        // the blur softens the cut's edge
        cut.discreteSeekBarAlpha.setProgress(10);
        // (160,100) lies on the traced right edge, so with blur its alpha falls between the two
        // extremes.
        int edge = alpha(cut, 160, 100);
        assertTrue(edge > 0 && edge < 255);
    }

    @Test
    public void moreCutTracesTheResultResetClearsTheTraceAndApplyHandsItBack() throws IOException {
        PhotoCutActivity cut = open("photo.png", true);
        trace(traceView(cut), 40, 160);
        Views.tap(cut, "Crop");

        Views.tap(cut, "More cut");
        assertEquals(View.VISIBLE, cut.llSubToolCrop.getVisibility());
        CropView again = traceView(cut);
        // This 20 to 200 trace is drawn and then cleared by Reset, so it must leave no trace in
        // the result.
        trace(again, 20, 200);
        Views.tap(cut, "Reset");
        trace(again, 100, 200);
        Views.tap(cut, "Crop");
        // only the new trace counts, cut from the first result
        assertEquals(0, alpha(cut, 50, 50));
        // (130,130) lies inside both the first square and the new one, so it stays opaque.
        assertEquals(255, alpha(cut, 130, 130));
        // (180,180) lies inside the new square but was already cut by the first trace, so it stays
        // transparent.
        assertEquals(0, alpha(cut, 180, 180));

        Views.tap(cut, "Apply");
        // Apply places the result in the editor's static bitmap, which keeps the same pixels.
        assertEquals(255, Color.alpha(PhotoEditActivity.photoBitmap.getPixel(130, 130)));
        assertEquals(0, Color.alpha(PhotoEditActivity.photoBitmap.getPixel(50, 50)));
        assertTrue(cut.isFinishing());
    }

    @Test
    public void aPhotoThatCannotBeReadLeavesTheScreenEmptyAndTheHandlersIdle() throws IOException {
        // Kept so the test can prove the unreadable photo leaves the editor's bitmap untouched.
        Bitmap before = PhotoEditActivity.photoBitmap;
        PhotoCutActivity cut = open("missing.png", false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each button is tapped with no photo loaded; none may add a trace view or show a result.
        for (String button : new String[]{"Crop", "More cut", "Reset", "Start over"}) Views.tap(cut, button);
        assertEquals(0, cut.llRootCrop.getChildCount());
        assertEquals(View.INVISIBLE, cut.ivImageModifier.getVisibility());
        assertSame(before, PhotoEditActivity.photoBitmap);
    }
}
