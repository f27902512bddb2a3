package welsatro.wishesGreetings.photoedit.birthday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.TextSticker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import welsatro.wishesGreetings.photoedit.birthday.Cut.PhotoCutActivity;

/** Job 5: the editor as the template list opens it, on a 480 x 800 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp", shadows = RealMediaStore.class)
public class EditorTest {
    private static final int PHOTO_COLOUR = Color.rgb(100, 150, 200);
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
        Intent intent = new Intent().putExtra("img_uri", photo).putExtra("options_str", " 300,300,90,150,320,320,80,140 ");
        editor = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    private static View item(RecyclerView list, int position) {
        Wait.until(() -> list.getChildCount() > position);
        return list.getChildAt(position);
    }

    private int photoPixel() {
        // Glide clears the view while it loads the next bitmap
        return PhotoEditActivity.zoomImage.getDrawable() instanceof BitmapDrawable
                ? ((BitmapDrawable) PhotoEditActivity.zoomImage.getDrawable()).getBitmap().getPixel(5, 5) : 0;
    }

    @Test
    public void optionsPlaceThePhotoAndTheFrameScaledToTheScreen() {
        RelativeLayout.LayoutParams photoParams = (RelativeLayout.LayoutParams) editor.pic_cardview.getLayoutParams();
        assertEquals(300, photoParams.width);
        assertEquals(300, photoParams.height);
        assertEquals(90, photoParams.leftMargin);
        assertEquals(150, photoParams.bottomMargin);
        RelativeLayout.LayoutParams frameParams = (RelativeLayout.LayoutParams) editor.f_trs_iv.getLayoutParams();
        assertEquals(320, frameParams.width);
        assertEquals(80, frameParams.leftMargin);
        assertEquals(140, frameParams.bottomMargin);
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
    public void framesComeFromTheServerNormalOnesUntintedOthersTintedWithSwatches() {
        editor.findViewById(R.id.frame_set).performClick();
        Wait.until(() -> editor.frames.size() == 3);

        item(editor.thumbnailRecycler, 1).performClick(); // type "color"
        int theme = App.getInstance().getThemeColor();
        assertEquals(new PorterDuffColorFilter(theme, PorterDuff.Mode.MULTIPLY), editor.f_trs_iv.getColorFilter());
        assertEquals(View.VISIBLE, editor.frameColorRecycler.getVisibility());
        assertEquals(View.VISIBLE, editor.scrollButton.getVisibility());
        item(editor.frameColorRecycler, 2).performClick();
        assertEquals(new PorterDuffColorFilter(Color.parseColor("#FF00BF"), PorterDuff.Mode.MULTIPLY), editor.f_trs_iv.getColorFilter());

        item(editor.thumbnailRecycler, 0).performClick(); // type "normal"
        assertNull(editor.f_trs_iv.getColorFilter());
        assertEquals(View.GONE, editor.frameColorRecycler.getVisibility());
        assertEquals(View.GONE, editor.scrollButton.getVisibility());
    }

    @Test
    public void aStickerTapAddsTheStickerAndHidesTheList() {
        editor.findViewById(R.id.sticker).performClick();
        item(editor.stickerRecycler, 4).performClick();
        assertEquals(1, PhotoEditActivity.stickerView.getStickers().size());
        assertTrue(PhotoEditActivity.stickerView.getStickers().get(0) instanceof DrawableSticker);
        assertEquals(View.GONE, editor.stickerRecycler.getVisibility());
    }

    @Test
    public void theTextToolAddsATextStickerInTheChosenFontAndColourAndEmptyTextNone() {
        int before = PhotoEditActivity.stickerView.getStickers().size();
        editor.findViewById(R.id.text).performClick();
        assertEquals(View.VISIBLE, editor.textStickerPanel.getVisibility());
        editor.findViewById(R.id.c_done_text).performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        assertEquals(before, PhotoEditActivity.stickerView.getStickers().size());

        editor.textStickerEditText.setText("Happy birthday");
        editor.findViewById(R.id.txtfont).performClick();
        item(editor.customTextRecycler, 3).performClick();
        editor.findViewById(R.id.txtcolor).performClick();
        item(editor.colorRecycler, 1).performClick();
        editor.findViewById(R.id.c_done_text).performClick();

        assertEquals(View.GONE, editor.textStickerPanel.getVisibility());
        TextSticker text = (TextSticker) PhotoEditActivity.stickerView.getStickers().get(before);
        assertEquals("Happy birthday\n", text.getText());
        assertEquals(Color.parseColor("#642EFE"), text.getPaint().getColor());
        assertSame(editor.tface, text.getPaint().getTypeface());
    }

    @Test
    public void saveWritesThePictureAndOpensTheShareScreenOnce() {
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

        editor.findViewById(R.id.save).performClick();
        assertEquals(1, folder.listFiles().length);
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void backClosesTheOpenPanelBeforeLeaving() {
        editor.findViewById(R.id.effect).performClick();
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
        assertEquals(photo, cut.getParcelableExtra("uriuri"));
    }
}
