/*
 * Walks the app end to end in one Robolectric test method. Each screen is started by next and
 * start from the intent its predecessor recorded, then printed by show and describe. Along the way
 * the tour taps the intro's Next button, picks the first agenda event and first template, answers
 * the gallery request with a generated picture, adds the first sticker and saves. settle runs the
 * main looper forward between steps, and Wait.until is used before reading lists that fill from
 * network replies.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * The start command (see README): launches the manifest's launcher activity under Robolectric,
 * follows each screen the app opens, tapping as a user would, prints what each shows, and writes
 * the last screen to target/last-screen.png. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp", shadows = RealMediaStore.class)
public class AppTour {

    @Test
    public void tour() throws IOException {
        // The package manager's launch intent names the launcher activity, which start turns into
        // a class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = show(start(launch));                         // the launcher: the splash
        screen = show(next(screen));                             // the intro
        // Four taps: three turn to pages 2 to 4 and the last falls on the final page; next()
        // afterwards waits for the screen that tap opens.
        for (int page = 2; page <= 5; page++) {
            Views.tap(screen, "Next");
            System.out.println(page <= 4 ? "  Next: page " + page + " of 4" : "  Next on the last page");
        }
        screen = next(screen);                                   // the calendar
        // A separate reference for the lambda, since screen is reassigned.
        Activity calendar = screen;
        // Waits until the agenda list has an adapter before describing it or tapping a row.
        Wait.until(() -> ((StickyListHeadersListView) calendar.findViewById(R.id.agenda_listview)).getAdapter() != null);
        show(screen);
        System.out.println("  tap the first event");
        ((StickyListHeadersListView) screen.findViewById(R.id.agenda_listview)).getWrappedList().performItemClick(null, 0, 0);
        screen = next(screen);                                   // the templates
        RecyclerView templates = screen.findViewById(R.id.image_list);
        // Waits for the template reply to fill the grid before tapping its first cell.
        Wait.until(() -> templates.getChildCount() > 0);
        show(screen);
        templates.getChildAt(0).performClick();
        // Taking the pick intent off the queue stops next() from treating it as the editor's
        // start.
        Intent pick = shadowOf(screen).getNextStartedActivity();
        System.out.println("  tap a template: asks the gallery for a photo (" + pick.getAction() + "); answered with a picture");
        // Delivers RESULT_OK with a file Uri, the case ImageList_Activity's onActivityResult
        // accepts before it starts the editor.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo()));
        screen = next(screen);                                   // the editor
        show(screen);
        screen.findViewById(R.id.sticker).performClick();
        // Lets the sticker list lay out its children before the first one is tapped.
        settle();
        ((RecyclerView) screen.findViewById(R.id.c_recycle_sticker)).getChildAt(0).performClick();
        System.out.println("  tap Sticker, then the first sticker");
        screen.findViewById(R.id.save).performClick();
        System.out.println("  tap Save");
        screen = next(screen);                                   // the share screen
        show(screen);
        View root = screen.getWindow().getDecorView();
        // The decor view's size comes from the w360dp-h640dp qualifier, and native graphics mode
        // makes drawing onto this bitmap produce real pixels.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File png = new File("target/last-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Last screen written to " + png.getAbsolutePath());
    }

    private static void settle() {
        // Advances the main looper's clock by two seconds, running tasks that are posted or fall
        // due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Waits for the screen to open another, then starts that one as Android would. */
    private static Activity next(Activity from) {
        // peek leaves the intent queued and the next line removes it, so each started intent is
        // used only once.
        Wait.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        Activity screen = start(shadowOf(from).getNextStartedActivity());
        settle();
        return screen;
    }

    private static Activity start(Intent intent) {
        Class<? extends Activity> type;
        try {
            // The intent must name an explicit component; a class that is not an Activity makes
            // asSubclass throw ClassCastException.
            type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A missing class fails the tour as a test error.
            throw new AssertionError(e);
        }
        // setup() takes the activity through create, start, post-create, resume and becoming
        // visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static Activity show(Activity screen) {
        StringBuilder what = new StringBuilder();
        describe(screen.getWindow().getDecorView(), what);
        System.out.println(screen.getClass().getSimpleName() + ":" + what);
        return screen;
    }

    private static void describe(View view, StringBuilder what) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            what.append(" [").append(((TextView) view).getText().toString().replace('\n', ' ')).append(']');
        } else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            what.append(" [image]");
        } else if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
            what.append(" [list of ").append(((AbsListView) view).getAdapter().getCount()).append(']');
        } else if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            what.append(" [list of ").append(((RecyclerView) view).getAdapter().getItemCount()).append(']');
        }
        if (view instanceof ViewGroup) {
            // Children are described depth first, in child order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) describe(((ViewGroup) view).getChildAt(i), what);
        }
    }

    private static Uri photo() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 120x120 single-color picture is written as a PNG in the cache directory and returned
        // as the picked photo's Uri.
        Bitmap photo = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF4FC3F7);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }
}
