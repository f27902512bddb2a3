/*
 * Drives the splash and intro screens against the server at ApiClient.baseUrl. The splash must
 * store the theme colour it fetches and move on, or show a toast and stay when the request fails.
 * Replies arrive asynchronously, so checks wait through Wait.until, which idles the main looper
 * until the condition holds. The intro test steps through the pager with Views.tap, then checks
 * that a finished intro is skipped on later launches.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import welsatro.wishesGreetings.photoedit.birthday.Calenderview.Calender_Activity;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;

/** The splash fetches the theme colour, then the intro leads to the calendar. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * baseUrl is a mutable static, so its starting value is kept here for restoreServer to put
     * back after a test changes it.
     */
    private final String serverUrl = ApiClient.baseUrl;

    @After
    public void restoreServer() {
        // Without this, later tests would keep the failing address set by the error test.
        ApiClient.baseUrl = serverUrl;
    }

    @Test
    public void splashStoresTheServersThemeColourAndOpensTheIntro() {
        Splash_screen splash = Robolectric.setupActivity(Splash_screen.class);
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);

        assertEquals("#7E57C2", App.preferences.getString("theme_color", null));
        // The stored hex string is expected back as a fully opaque ARGB int.
        assertEquals(0xFF7E57C2, App.getInstance().getThemeColor());
        assertEquals(Intro_Activity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashWithTheServerDownOrAnErrorStatusShowsAToastAndStays() {
        // The two failures are a loopback port that cannot be reached and a missing path on the
        // real server, which gives an error status.
        for (String url : new String[]{"http://127.0.0.1:1/", serverUrl + "missing/"}) {
            // Toasts from the previous round are cleared so the wait below sees only this round's
            // toast.
            ShadowToast.reset();
            ApiClient.baseUrl = url;
            Splash_screen splash = Robolectric.setupActivity(Splash_screen.class);
            // The wait is on the toast, since a failed splash starts nothing.
            Wait.until(() -> ShadowToast.getLatestToast() != null);

            assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertFalse(splash.isFinishing());
            // A failed fetch leaves no theme colour stored.
            assertNull(App.preferences.getString("theme_color", null));
        }
    }

    @Test
    public void nextThroughTheFourPagesOpensTheCalendarOnceOnly() {
        Intro_Activity intro = Robolectric.setupActivity(Intro_Activity.class);
        ViewPager pager = intro.findViewById(R.id.view_pager);
        // Before each of three taps, the page index is checked, taking the pager from page 0 to
        // page 3.
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            Views.tap(intro, "Next");
        }
        assertEquals(3, pager.getCurrentItem());
        // Reaching the last page must not yet leave the intro.
        assertNull(shadowOf(intro).getNextStartedActivity());

        Views.tap(intro, "Next");
        assertEquals(Calender_Activity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
        // Finishing the intro clears the first-launch flag that later launches read.
        assertFalse(new FirstLaunchPrefs(intro).isFirstLaunch());

        // a later launch goes straight on
        ActivityController<Intro_Activity> again = Robolectric.buildActivity(Intro_Activity.class).create();
        // Only create() has run, so the jump to the calendar must happen in onCreate.
        Intent next = shadowOf(again.get()).getNextStartedActivity();
        assertEquals(Calender_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.get().isFinishing());
    }
}
