/*
 * Robolectric tests that open the template list for an event, using the "u_id" and "u_title"
 * extras the calendar sends. Each test waits until the RecyclerView has laid out rows, then taps
 * them. A tap stores the template's URL in the static App.templateImage and opens a photo picker;
 * a picked photo then starts the editor. The tests also cover the toast shown when the fetch
 * fails. restoreServer puts the static ApiClient.baseUrl back after tests that change it.
 */
package welsatro.wishesGreetings.photoedit.birthday.Calenderview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import welsatro.wishesGreetings.photoedit.birthday.App;
import welsatro.wishesGreetings.photoedit.birthday.PhotoEditActivity;
import welsatro.wishesGreetings.photoedit.birthday.R;
import welsatro.wishesGreetings.photoedit.birthday.Views;
import welsatro.wishesGreetings.photoedit.birthday.Wait;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;

/** The templates of one event, from the choice to the editor. */
@RunWith(RobolectricTestRunner.class)
public class ImageListTest {
    /**
     * Captured before any test changes the static field, so restoreServer can put it back.
     */
    private final String serverUrl = ApiClient.baseUrl;

    @After
    public void restoreServer() {
        ApiClient.baseUrl = serverUrl;
    }

    private static ImageList_Activity open(String id) {
        // The title is "Event " plus the id, so a test can find it on screen, for example "Event
        // 2".
        Intent intent = new Intent().putExtra("u_id", id).putExtra("u_title", "Event " + id);
        return Robolectric.buildActivity(ImageList_Activity.class, intent).setup().get();
    }

    private static RecyclerView templates(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.image_list);
        // getChildAt and performClick need rows that are already laid out, so this waits for at
        // least one.
        Wait.until(() -> list.getChildCount() > 0);
        return list;
    }

    @Test
    public void showsTheTemplatesOfTheGivenEventOnlyUnderItsTitle() {
        ImageList_Activity valentine = open("2");
        RecyclerView list = templates(valentine);
        assertNotNull(Views.withText(valentine.getWindow().getDecorView(), "Event 2"));
        // Event 2 has two templates. Tapping the second stores template_2_2.png, so the file name
        // is the event id followed by the template's 1-based index.
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(1).performClick();
        assertEquals(ApiClient.baseUrl + "images/template_2_2.png", App.templateImage);

        // A second activity for id 5 shows that the id alone chooses the templates: its first row
        // stores template_5_1.png.
        ImageList_Activity christmas = open("5");
        templates(christmas).getChildAt(0).performClick();
        assertEquals(ApiClient.baseUrl + "images/template_5_1.png", App.templateImage);
    }

    @Test
    public void aPickedPhotoOpensTheEditorWithTheTemplatesOptionsAndACancelledPickNothing() {
        ImageList_Activity list = open("1");
        RecyclerView grid = templates(list);

        grid.getChildAt(0).performClick();
        Intent pick = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A cancelled pick with no data must start nothing, which the null check below confirms.
        shadowOf(list).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list).getNextStartedActivity());

        grid.getChildAt(1).performClick();
        pick = shadowOf(list).getNextStartedActivity();
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A successful pick returns the photo's content URI as the intent data; the editor then
        // receives it as "img_uri", along with the template's options string.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(photo, editor.getParcelableExtra("img_uri"));
        assertEquals("240,320,120,200,260,340,110,190", editor.getStringExtra("options_str"));
        assertEquals(ApiClient.baseUrl + "images/template_1_2.png", App.templateImage);
    }

    @Test
    public void aFailedFetchOrAnErrorStatusShowsTheToast() {
        // The same two failures as the calendar test: an unreachable port, and a server path that
        // does not exist.
        for (String url : new String[]{"http://127.0.0.1:1/", serverUrl + "missing/"}) {
            ShadowToast.reset();
            ApiClient.baseUrl = url;
            open("1");
            Wait.until(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
        }
    }
}
