/*
 * Tests of the photo editor with native drawing on a fixed 720x1280 pixel screen (360x640 dp at
 * xhdpi), using the RealMediaStore shadow. openEditor writes a 40x30 PNG of one colour, clears
 * App.templateImage and opens the editor with the photo URI and an options string. Helpers scroll
 * a list row into view, read the photo's pixel, render the sticker view as the saved picture,
 * build multi-finger touches, and measure the shape of drawn text against the font's own shape.
 * Static fields of PhotoEditActivity such as zoomImage, photoBitmap and stickerView are read
 * directly and outlive an activity, which several tests rely on. tearDown resets Glide and the
 * server URL.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.StickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import welsatro.wishesGreetings.photoedit.birthday.Cut.PhotoCutActivity;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;

/** The editor as the template list opens it; the picture is drawn for real. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = RealMediaStore.class)
public class EditorTest {
    /**
     * Red and blue differ, so a filter that swaps them visibly changes the pixel: (100,150,200)
     * becomes (200,150,100).
     */
    private static final int PHOTO_COLOUR = Color.rgb(100, 150, 200);
    private final String serverUrl = ApiClient.baseUrl;
    private Uri photo;
    private PhotoEditActivity editor;

    @Before
    public void openEditor() throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[40 * 30];
        java.util.Arrays.fill(pixels, PHOTO_COLOUR);
        bitmap.setPixels(pixels, 0, 40, 0, 0, 40, 30);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        photo = Uri.fromFile(file);
        App.templateImage = null; // no template: its placeholder shows at once
        // The numbers are padded with spaces; the layout assertions only pass if the editor reads
        // the eight numbers despite that padding.
        Intent intent = new Intent().putExtra("img_uri", photo).putExtra("options_str", " 300,300,90,150,320,320,80,140 ");
        editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        // Resets Glide's shared instance so loads from one test cannot land in the next.
        Glide.tearDown();
        ApiClient.baseUrl = serverUrl;
    }

    /** The row of the list at position, scrolled into view as a user would. */
    private static View item(RecyclerView list, int position) {
        Wait.until(() -> list.getChildCount() > 0);
        list.scrollToPosition(position); // none when it shows
        // After scrollToPosition the holder only exists once layout runs, so this waits for it.
        Wait.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int photoPixel() {
        // Glide clears the view while it loads the next bitmap
        return PhotoEditActivity.zoomImage.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) PhotoEditActivity.zoomImage.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }

    @Test
    public void optionsPlaceThePhotoAndTheFrameScaledFrom480x800ToTheScreen() {
        // the screen is 720 x 1280
        RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) editor.photoCard.getLayoutParams();
        // Widths scale by 720/480 = 1.5 and bottom margins by 1280/800 = 1.6. So the photo is
        // 300*1.5 = 450 wide and high, with left margin 90*1.5 = 135 and bottom margin 150*1.6 =
        // 240.
        assertEquals(450, photoParams.width);
        assertEquals(450, photoParams.height);
        assertEquals(135, photoParams.leftMargin);
        assertEquals(240, photoParams.bottomMargin);
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) editor.frameOverlay.getLayoutParams();
        // The frame is 320*1.5 = 480 square, with left margin 80*1.5 = 120 and bottom margin
        // 140*1.6 = 224.
        assertEquals(480, frameParams.width);
        assertEquals(480, frameParams.height);
        assertEquals(120, frameParams.leftMargin);
        assertEquals(224, frameParams.bottomMargin);
    }

    @Test
    public void aFilterChangesThePhotoAndTheFirstThumbnailRestoresIt() {
        Wait.until(() -> photoPixel() == PHOTO_COLOUR); // the photo of the Uri

        editor.findViewById(R.id.effect).performClick();
        assertEquals(View.VISIBLE, editor.filterRecycler.getVisibility());
        item(editor.filterRecycler, 1).performClick(); // red and blue swapped
        Wait.until(() -> photoPixel() == Color.rgb(200, 150, 100));

        item(editor.filterRecycler, 0).performClick();
        Wait.until(() -> photoPixel() == PHOTO_COLOUR);
    }

    @Test
    public void framesComeFromTheServerNormalOnesUntintedOthersTintedWithSwatchesThatScroll() {
        editor.findViewById(R.id.frame_set).performClick();
        // The server returns 15 frames, and the first one is already shown on the overlay.
        Wait.until(() -> editor.frames.size() == 15 && editor.frameOverlay.getDrawable() != null);
        Drawable f1 = editor.frameOverlay.getDrawable();

        item(editor.thumbnailRecycler, 1).performClick(); // type "color"
        // the frame as sharp as its 96 px file, not a thumbnail stretched over the photo
        Wait.until(() -> editor.frameOverlay.getDrawable() != null && editor.frameOverlay.getDrawable() != f1);
        // An intrinsic width of 96 means the frame file itself was loaded.
        assertEquals(96, editor.frameOverlay.getDrawable().getIntrinsicWidth());
        int theme = App.getInstance().getThemeColor();
        // PorterDuffColorFilter equality compares colour and mode, so this checks a MULTIPLY tint
        // in the theme colour.
        assertEquals(new PorterDuffColorFilter(theme, PorterDuff.Mode.MULTIPLY), editor.frameOverlay.getColorFilter());
        assertEquals(View.VISIBLE, editor.frameColorRecycler.getVisibility());
        assertEquals(View.VISIBLE, editor.scrollButton.getVisibility());
        item(editor.frameColorRecycler, 2).performClick();
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF00BF"), PorterDuff.Mode.MULTIPLY), editor.frameOverlay.getColorFilter());

        LinearLayoutManager swatches = (LinearLayoutManager) editor.frameColorRecycler.getLayoutManager();
        // Each tap of the scroll button must move the swatches so that at least index 5, then 10,
        // then 15 is visible, none of which was visible before that tap.
        for (int step = 5; step <= 15; step += 5) {
            assertTrue(swatches.findLastVisibleItemPosition() < step);
            editor.scrollButton.performClick();
            // Runs the scroll that the tap posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(swatches.findLastVisibleItemPosition() >= step);
        }

        item(editor.thumbnailRecycler, 0).performClick(); // type "normal"
        assertNull(editor.frameOverlay.getColorFilter());
        assertEquals(View.GONE, editor.frameColorRecycler.getVisibility());
        assertEquals(View.GONE, editor.scrollButton.getVisibility());

        // swiped to the end, the rows scrolled in reuse those scrolled out: only other types are tinted
        editor.thumbnailRecycler.scrollBy(2000, 0);
        for (int i = 0; i < editor.thumbnailRecycler.getChildCount(); i++) {
            View row = editor.thumbnailRecycler.getChildAt(i);
            String type = editor.frames.get(editor.thumbnailRecycler.getChildAdapterPosition(row)).getType();
            // A row's icon has no tint exactly when its frame's type is "normal", even in a
            // recycled row that was tinted before.
            assertEquals(type.equals("normal"), ((ImageView) row.findViewById(R.id.c_vid_catImg)).getColorFilter() == null);
        }
    }

    @Test
    public void anErrorStatusForTheFramesShowsTheToast() {
        // A path that does not exist on the server, so the frames request fails with an error
        // status.
        ApiClient.baseUrl = serverUrl + "missing/";
        PhotoEditActivity failed = Robolectric.buildActivity(PhotoEditActivity.class, editor.getIntent()).setup().get();
        Wait.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Please Check Your Internet Connection.", ShadowToast.getTextOfLatestToast());
        // After the failure the new activity's frame list stays empty.
        assertEquals(0, failed.frames.size());
    }

    @Test
    public void aPhotoThatCannotBeReadShowsNoneNotTheLastOne() {
        Wait.until(() -> photoPixel() == PHOTO_COLOUR);
        // A copy of the working intent with only the photo URI swapped for a file that does not
        // exist.
        Intent intent = new Intent(editor.getIntent()).putExtra("img_uri", Uri.fromFile(new File("/missing.png")));
        Robolectric.buildActivity(PhotoEditActivity.class, intent).setup();
        assertNull(PhotoEditActivity.photoBitmap);
        // The static image view is cleared instead of keeping the previous activity's photo.
        assertNull(PhotoEditActivity.zoomImage.getDrawable());
    }

    private static void touch(View view, int action, float... xy) {
        // Each x,y pair becomes one pointer with ids 0, 1 and so on, so three values give a single
        // pointer.
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0, with precision 1 and no meta state, buttons, device, flags or
        // source.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void twoFingersTurnThePhotoAtItsFittedSize() {
        picture(); // drawn, so fitted to its card
        touch(PhotoEditActivity.zoomImage, MotionEvent.ACTION_DOWN, 100, 100);
        // The pointer index goes in the action's bits from 8 upward, so this is the second finger
        // going down at (200,100), to the right of the first.
        touch(PhotoEditActivity.zoomImage, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 100, 100, 200, 100);
        // Moving the second finger to (100,200) turns the line between the fingers from pointing
        // right to pointing down: a 90 degree turn.
        touch(PhotoEditActivity.zoomImage, MotionEvent.ACTION_MOVE, 100, 100, 100, 200); // a quarter turn
        float[] matrix = new float[9];
        PhotoEditActivity.zoomImage.getImageMatrix().getValues(matrix);
        // atan2(skewY, scaleX) gives the matrix's rotation angle: at 90 degrees scaleX is about 0
        // and skewY is positive. Half a degree of error is allowed.
        assertEquals(90, Math.toDegrees(Math.atan2(matrix[Matrix.MSKEW_Y], matrix[Matrix.MSCALE_X])), 0.5);
    }

    /** The picture as saved: the sticker view with the template, the photo, the frame and the stickers. */
    private Bitmap picture() {
        Wait.until(() -> photoPixel() == PHOTO_COLOUR && editor.frameOverlay.getDrawable() != null);
        StickerView view = PhotoEditActivity.stickerView;
        // Drawing the view into a bitmap of its own size gives every layer as one picture.
        Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(picture));
        return picture;
    }

    @Test
    public void aStickerTapDrawsTheStickerOnThePictureAndHidesTheList() {
        // The sticker resource's pixel at (32,32), compared below with the picture's centre.
        int sticker = BitmapFactory.decodeResource(editor.getResources(), R.drawable.sticko_5).getPixel(32, 32);
        Bitmap before = picture();
        // Before the tap the centre has another colour, so a match afterwards shows the sticker
        // was drawn there.
        assertNotEquals(sticker, before.getPixel(before.getWidth() / 2, before.getHeight() / 2));
        editor.findViewById(R.id.sticker).performClick();
        item(editor.stickerRecycler, 4).performClick();
        Bitmap after = picture();
        assertEquals(sticker, after.getPixel(after.getWidth() / 2, after.getHeight() / 2));
        assertEquals(View.GONE, editor.stickerRecycler.getVisibility());
    }

    /**
     * Types text in the text panel, picks a font and a colour, taps Done, and checks the colour on
     * the picture: how much wider than high is what that drew.
     */
    private float addText(String text, int font, int colour, String shown) {
        Bitmap before = picture();
        editor.findViewById(R.id.text).performClick();
        editor.textStickerEditText.setText(text);
        editor.findViewById(R.id.txtfont).performClick();
        item(editor.customTextRecycler, font).performClick();
        editor.findViewById(R.id.txtcolor).performClick();
        item(editor.colorRecycler, colour).performClick();
        editor.findViewById(R.id.c_done_text).performClick();
        Bitmap after = picture();
        int width = after.getWidth();
        // Full-picture pixel arrays, before and after Done, with the same dimensions.
        int[] was = new int[width * after.getHeight()], now = new int[was.length];
        before.getPixels(was, 0, width, 0, 0, width, after.getHeight());
        after.getPixels(now, 0, width, 0, 0, width, after.getHeight());
        Rect ink = new Rect();
        int drawn = Color.parseColor(shown);
        boolean inColour = false;
        for (int i = 0; i < now.length; i++) {
            // Every pixel that changed widens the ink box.
            if (now[i] != was[i]) ink.union(i % width, i / width, i % width + 1, i / width + 1);
            // The exact swatch colour must appear at least once, so the text really took the
            // chosen colour.
            inColour |= now[i] == drawn;
        }
        assertTrue(inColour);
        // Width over height of the changed area. This ratio does not depend on how large the
        // sticker was drawn.
        return ink.width() / (float) ink.height();
    }

    /** How much wider than high the ink of text is in the given font of the panel. */
    private float shape(String text, int font) {
        Paint paint = new Paint();
        paint.setTypeface(Typeface.createFromAsset(editor.getAssets(), editor.fonts[font]));
        // At size 400, rounding of the bounds barely moves the ratio.
        paint.setTextSize(400);
        Rect ink = new Rect();
        paint.getTextBounds(text, 0, text.length(), ink);
        return ink.width() / (float) ink.height();
    }

    @Test
    public void theTextToolDrawsTheTextInTheChosenFontAndColourAndEmptyTextNothing() {
        Bitmap before = picture();
        editor.findViewById(R.id.text).performClick();
        assertEquals(View.VISIBLE, editor.textStickerPanel.getVisibility());
        // Done with empty text shows a toast and leaves every pixel of the picture the same.
        editor.findViewById(R.id.c_done_text).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertTrue(before.sameAs(picture()));

        // the shape of the ink tells the text and its font, whatever the sticker's scale
        float bold = addText("Happy birthday", 3, 1, "#642EFE");
        // The ink's shape must be within 0.2 of the font's own shape for the same text.
        assertEquals(shape("Happy birthday", 3), bold, 0.2f);
        assertEquals(View.GONE, editor.textStickerPanel.getVisibility());
        // another font of the panel draws another shape
        float condensed = addText("Happy birthday", 7, 0, "#FF5733");
        assertEquals(shape("Happy birthday", 7), condensed, 0.2f);
        // The two fonts' ratios must differ by more than 1.
        assertNotEquals(bold, condensed, 1f);
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreenOnce() {
        // The pictures folder is named after the app, inside external storage.
        File folder = new File(Environment.getExternalStorageDirectory(), editor.getString(R.string.app_name));
        editor.findViewById(R.id.save).performClick();
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png"));
        assertTrue(saved[0].length() > 0);
        Intent share = shadowOf(editor).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals(saved[0].getPath(), share.getStringExtra("img_path"));
        assertTrue(editor.isFinishing());

        // A second tap after the first save writes no file and starts nothing.
        editor.findViewById(R.id.save).performClick();
        assertEquals(1, folder.listFiles().length);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        editor.findViewById(R.id.effect).performClick();
        // Each back press closes the open panel: the filter list first, then the text panel, and
        // only the third press finishes.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.filterRecycler.getVisibility());
        editor.findViewById(R.id.text).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.textStickerPanel.getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theCutButtonOpensTheCutScreenWithThePhoto() {
        editor.findViewById(R.id.cut_image).performClick();
        Intent cut = shadowOf(editor).getNextStartedActivity();
        assertEquals(PhotoCutActivity.class.getName(), cut.getComponent().getClassName());
        // The cut screen receives the same photo URI under "uriuri".
        assertEquals(photo, cut.getParcelableExtra("uriuri"));
    }
}
