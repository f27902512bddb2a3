/*
 * Runs the photo editor screen. It places the picked photo in a card sized and offset from eight
 * layout numbers passed in the intent, puts a frame overlay and a template background around it,
 * and adds a sticker layer on top. A floating menu toggles the effect, frame and sticker lists,
 * opens the cut screen, or saves. Saving writes a PNG and opens the share screen, after a rewarded
 * video ad closes if one is loaded. Frames come from a network call into the shared frames list,
 * which the scroll button and the frame button also read. The text-sticker panel's views are found
 * only in teststicker, so its controls and addStickerText depend on that method having run first.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xiaopo.flying.sticker.TextSticker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import welsatro.wishesGreetings.photoedit.birthday.Cut.PhotoCutActivity;
import welsatro.wishesGreetings.photoedit.birthday.api.ApiClient;
import welsatro.wishesGreetings.photoedit.birthday.api.FrameData;
import welsatro.wishesGreetings.photoedit.birthday.api.FrameListResponse;

/**
 * Main editor screen
 */
public class PhotoEditActivity extends Activity {

    // Core views
    public static ZoomImageView zoomImage;
    /**
     * Decoded from imageUri in onCreate and shown again in onResume; because it is static, a
     * reassignment made while another screen is in front appears when this one resumes.
     */
    public static Bitmap photoBitmap;
    /**
     * Pixel sizes of the photo card (temp) and the frame overlay (frameTemp), scaled from the
     * 480-wide reference in onCreate; static, so they are readable without a reference to this
     * activity.
     */
    public static int tempWidth, tempHeight, frameTempWidth, frameTempHeight;
    /**
     * Left and bottom offsets for the same two views; the horizontal ones scale by width/480 and
     * the vertical ones by height/800.
     */
    public static int marginWidth, marginHeight, frameMarginWidth, frameMarginHeight;
    /**
     * The drawing layer that receives both image stickers and text stickers.
     */
    public static StickerView stickerView;

    // RecyclerViews
    RecyclerView thumbnailRecycler, filterRecycler, frameColorRecycler;
    RecyclerView stickerRecycler;
    ImageView scrollButton;
    /**
     * Set to a new empty list when loadFrames starts and replaced by the server's list on a good
     * response, so it stays empty after a failed call.
     */
    ArrayList<FrameData> frames;

    // FAB menu
    private FloatingActionMenu menu;
    private FloatingActionButton effectButton, frameSetButton, cutButton, stickerButton, textButton, saveButton;

    /**
     * Loaded in onCreate and shown during save only if loading has already finished by then.
     */
    private RewardedVideoAd mRewardedVideoAd;

    // Effect drawables
    int[] effectThumbs = new int[]{
            R.drawable.effect_1, R.drawable.effect_2, R.drawable.effect_3, R.drawable.effect_4,
            R.drawable.effect_5, R.drawable.effect_6, R.drawable.effect_7, R.drawable.effect_8,
            R.drawable.effect_9, R.drawable.effect_10, R.drawable.effect_11, R.drawable.effect_12,
            R.drawable.effect_13, R.drawable.effect_14, R.drawable.effect_15, R.drawable.effect_16};

    /**
     * Full display size in pixels, read once in onCreate and used only to scale the layout
     * numbers.
     */
    int screenWidth;
    int screenHeight;

    /**
     * Thirty sticker drawables; the position handed to StickerSelectListener indexes this array
     * directly.
     */
    int[] stickerImageList = new int[]{
            R.drawable.sticko_1, R.drawable.sticko_2, R.drawable.sticko_3, R.drawable.sticko_4,
            R.drawable.sticko_5, R.drawable.sticko_6, R.drawable.sticko_7, R.drawable.sticko_8,
            R.drawable.sticko_9, R.drawable.sticko_10, R.drawable.sticko_11, R.drawable.sticko_12,
            R.drawable.sticko_13, R.drawable.sticko_14, R.drawable.sticko_15, R.drawable.sticko_16,
            R.drawable.sticko_17, R.drawable.sticko_18, R.drawable.sticko_19, R.drawable.sticko_20,
            R.drawable.sticko_21, R.drawable.sticko_22, R.drawable.sticko_23, R.drawable.sticko_24,
            R.drawable.sticko_25, R.drawable.sticko_26, R.drawable.sticko_27, R.drawable.sticko_28,
            R.drawable.sticko_29, R.drawable.sticko_30};

    /**
     * Next adapter position the scroll button jumps to; it never resets while the activity lives.
     */
    int scrollPosition = 5;
    /**
     * Photo passed in by the caller; it feeds the bitmap, the filter and frame thumbnails, and the
     * cut screen.
     */
    Uri imageUri;
    String options_str;
    LinearLayout progress_view;
    TintAdapter tintAdapter;
    /**
     * Twenty hex colors shared by the frame tint list and the text color grid; each must be a
     * string Color.parseColor accepts.
     */
    String[] clrStrings = {"#FF5733", "#642EFE", "#FF00BF", "#FACC2E", "#83C80C",
            "#13CF7B", "#24C5BC", "#229EF1", "#BD2CCD", "#F7328E", "#EA1317",
            "#FFFFFF", "#000000", "#7eb940", "#ff6666", "#18669C", "#08D4F7",
            "#36DFA8", "#F6438B", "#3930D8"};

    // Text/Font/Color editing
    public String textColor = "#ffffff";
    /**
     * Optional background for a new text sticker; it is used only when something has set it to a
     * non-null drawable.
     */
    public Drawable textDrawable = null;
    private FontAdapter fontAdapter_;
    private ColorAdapter textColorAdapter_;
    private CommentAdapter commentAdapter_;
    /**
     * Rebuilt on every Done, so each confirmed text makes a separate sticker.
     */
    private TextSticker textSticker;
    CardView textStickerPanel;
    TextView doneText, cancelText;
    RecyclerView customTextRecycler, stickerCommentRecycler, colorRecycler;
    public EditText textStickerEditText;
    /**
     * Typeface used for both the edit field and the next text sticker; teststicker resets it to
     * font2.otf and applyFont changes it.
     */
    Typeface tface;
    ArrayList<FontItem> fontItems;
    ImageView textColorIcon, fontIcon, keyboardIcon, commentIcon;

    /**
     * Asset file names, matched case-sensitively; a font's position in this array is the index
     * applyFont expects.
     */
    String[] fonts = {"font1.otf", "font2.otf", "font3.otf", "font4.ttf", "font5.TTF",
            "font6.TTF", "font7.TTF", "font8.TTF", "font9.ttf", "font10.ttf",
            "font11.ttf", "font12.ttf", "font13.TTF"};

    ImageView templateView;
    ImageView frameOverlay;
    CardView photoCard;

    /**
     * Assigned only in teststicker; the keyboard, color, font, comment, cancel and Done handlers
     * all use it.
     */
    InputMethodManager inputMethodManager;

    /**
     * Sixteen backgrounds for the comment grid; with six columns they fill two full rows and four
     * cells of a third.
     */
    int[] commentBackgrounds = {R.drawable.c1, R.drawable.c1, R.drawable.c2, R.drawable.c3,
            R.drawable.c4, R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8,
            R.drawable.c9, R.drawable.c10, R.drawable.c11, R.drawable.c12, R.drawable.c13,
            R.drawable.c14, R.drawable.c15};

    /**
     * Blocks a second save while one is in progress; the save branch clears it and onResume sets
     * it again.
     */
    boolean readyToSave = true;

    /**
     * Requests an ad only when none is loaded yet, using the ad unit id from string resources.
     */
    private void loadRewardAd() {
        if (!mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.loadAd(getString(R.string.admob_reward),
                    new AdRequest.Builder()
                            .addTestDevice("BA6A84BD72156920C1097A8901E6C712")
                            .build());
        }
    }

    /**
     * Tints all four text-panel icons with the text_font color; each icon handler calls this first
     * and then tints its own icon white, so one icon at a time stands out.
     */
    private void resetIconColors() {
        textColorIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_font), PorterDuff.Mode.MULTIPLY);
        fontIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_font), PorterDuff.Mode.MULTIPLY);
        keyboardIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_font), PorterDuff.Mode.MULTIPLY);
        commentIcon.setColorFilter(ContextCompat.getColor(this, R.color.text_font), PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Fetches the frame list asynchronously; the thumbnail row is built only once a response with
     * a body arrives.
     */
    public void loadFrames() {
        // Cleared before the request, so frames is not null while the call is in flight and the
        // frame button can see that it is empty.
        frames = new ArrayList<>();
        Call<FrameListResponse> call = ApiClient.createApi().getFrameList();
        call.enqueue(new Callback<FrameListResponse>() {
            @Override
            public void onFailure(Call<FrameListResponse> call, Throwable t) {
                // Called for network errors and, through the null-body path below, for error
                // statuses; frames stays empty, so a later frame tap calls loadFrames again.
                Toast.makeText(PhotoEditActivity.this, "Please Check Your Internet Connection.",
                        Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(Call<FrameListResponse> call,
                                   Response<FrameListResponse> response) {
                // An error status has no body: that is a failure too. Otherwise its result list
                // becomes the new frames list for the thumbnail adapter.
                FrameListResponse frameList = response.body();
                if (frameList == null) {
                    onFailure(call, null);
                    return;
                }
                frames = frameList.getResultData();
                Log.println(Log.ASSERT, "frame_data", "" + frames.size());

                ThumbnailAdapter adapter = new ThumbnailAdapter(PhotoEditActivity.this,
                        imageUri, frames);
                // One row that scrolls sideways, so the frames sit in a single horizontal strip.
                thumbnailRecycler.setLayoutManager(new GridLayoutManager(PhotoEditActivity.this, 1,
                        GridLayoutManager.HORIZONTAL, false));
                thumbnailRecycler.setItemAnimator(new DefaultItemAnimator());
                thumbnailRecycler.setAdapter(adapter);
            }
        });
    }

    /**
     * Loads the font at fonts[index] from assets and applies it to the edit field; an index
     * outside 0 to 12 throws, and the typeface is kept in tface for the next sticker.
     */
    public void applyFont(int index) {
        tface = Typeface.createFromAsset(getAssets(), fonts[index]);
        textStickerEditText.setTypeface(tface);
    }

    /**
     * Turns the edit field's text into a new text sticker on stickerView using the current
     * typeface, the given color and any textDrawable; with an empty field only a toast appears and
     * the panel stays open.
     */
    public void addStickerText(String color) {
        if (textStickerEditText.length() <= 0) {
            Toast.makeText(this, "Please Enter Text", Toast.LENGTH_SHORT).show();
        } else {
            textStickerPanel.setVisibility(View.GONE);
            // A new sticker each time, so earlier text stickers stay on the layer untouched.
            textSticker = new TextSticker(this);
            String data = textStickerEditText.getText().toString();

            // The entered text is passed on with a trailing newline; for "Hi" the sticker receives
            // "Hi\n".
            if (!data.isEmpty() && data != null) {
                textSticker.a(data + "\n");
            } else {
                textSticker.a("Text");
            }

            textSticker.a(tface);
            // color must be a valid color string such as "#ffffff"; Color.parseColor throws
            // IllegalArgumentException for anything else.
            textSticker.a(Color.parseColor(color));

            // Without a textDrawable the sticker keeps whatever background TextSticker starts
            // with.
            if (textDrawable != null) {
                textSticker.a(textDrawable);
            }

            // A resource id of 0 removes the edit field's background.
            textStickerEditText.setBackgroundResource(0);
            textSticker.b();
            textSticker.a(25f);
            stickerView.e(textSticker);
            stickerView.a(false);
            stickerView.invalidate();
        }
    }

    /**
     * Closes one open panel per Back press, checked in this order: stickers, frames, effects, then
     * the text panel; only when none is visible does the screen finish.
     */
    @Override
    public void onBackPressed() {
        RecyclerView activeRecycler = null;
        if (stickerRecycler.getVisibility() == View.VISIBLE) {
            activeRecycler = stickerRecycler;
        } else if (thumbnailRecycler.getVisibility() == View.VISIBLE) {
            // Frames close together with their scroll button and the tint list, which then becomes
            // the recycler hidden at the end.
            thumbnailRecycler.setVisibility(View.GONE);
            scrollButton.setVisibility(View.GONE);
            activeRecycler = frameColorRecycler;
        } else if (filterRecycler.getVisibility() == View.VISIBLE) {
            activeRecycler = filterRecycler;
        } else if (textStickerPanel.getVisibility() == View.VISIBLE) {
            // Returns at once because this panel is not a RecyclerView and so is not handled by
            // the shared hide below.
            textStickerPanel.setVisibility(View.GONE);
            return;
        } else {
            finish();
            return;
        }
        // Reached only from the three recycler branches, so activeRecycler is set here.
        activeRecycler.setVisibility(View.GONE);
    }

    /**
     * Wires the whole screen: reads the layout numbers and photo from the intent, sizes the card
     * and overlay, sets up the lists and menu buttons, and starts the ad and frame loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.photoedit_activity);

        // Starts the ad load early so an ad may be ready by the time the user saves.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        loadRewardAd();

        // The intent must carry options_str with at least eight comma-separated integers; a
        // missing extra makes trim throw NullPointerException, fewer values throw
        // ArrayIndexOutOfBoundsException and non-numbers throw NumberFormatException.
        options_str = getIntent().getStringExtra("options_str").trim();
        Log.println(Log.ASSERT, "options_str_editor", "" + options_str);
        String[] str_array = options_str.split(",");
        // Screen size in pixels, read from the default display.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Values are given for a 480x800 screen and scaled to this one
        tempWidth = (screenWidth * Integer.parseInt(str_array[0].trim())) / 480;
        // Both heights scale by screen width, which keeps each box's aspect ratio: on a 1080-wide
        // screen, values 240 and 300 give 1080*240/480 = 540 by 1080*300/480 = 675; integer
        // division drops any fraction.
        tempHeight = (screenWidth * Integer.parseInt(str_array[1].trim())) / 480;
        marginWidth = (screenWidth * Integer.parseInt(str_array[2].trim())) / 480;
        // Vertical margins scale by screen height instead: a value of 100 on a 1920-high screen
        // gives 1920*100/800 = 240.
        marginHeight = (screenHeight * Integer.parseInt(str_array[3].trim())) / 800;
        frameTempWidth = (screenWidth * Integer.parseInt(str_array[4].trim())) / 480;
        frameTempHeight = (screenWidth * Integer.parseInt(str_array[5].trim())) / 480;
        frameMarginWidth = (screenWidth * Integer.parseInt(str_array[6].trim())) / 480;
        frameMarginHeight = (screenHeight * Integer.parseInt(str_array[7].trim())) / 800;

        Log.println(Log.ASSERT, "temp_width", "" + tempWidth);
        Log.println(Log.ASSERT, "temp_height", "" + tempHeight);
        Log.println(Log.ASSERT, "margin_width", "" + marginWidth);
        Log.println(Log.ASSERT, "margin_height", "" + marginHeight);
        Log.println(Log.ASSERT, "frame_temp_width", "" + frameTempWidth);
        Log.println(Log.ASSERT, "frame_temp_height", "" + frameTempHeight);
        Log.println(Log.ASSERT, "frame_margin_width", "" + frameMarginWidth);
        Log.println(Log.ASSERT, "frame_margin_height", "" + frameMarginHeight);

        // Read under the key "img_uri"; it must be a Uri.
        imageUri = getIntent().getParcelableExtra("img_uri");
        progress_view = findViewById(R.id.progress_view);
        // The progress overlay takes the app-wide theme color, as do the menu buttons below.
        progress_view.setBackgroundColor(App.getInstance().getThemeColor());

        filterRecycler = findViewById(R.id.c_recycle_effect);
        thumbnailRecycler = findViewById(R.id.c_recycle_frame);
        frameColorRecycler = findViewById(R.id.c_recycle_frame_color);
        scrollButton = findViewById(R.id.btn_scroll);
        scrollButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // scrollPosition starts at 5 and grows by 5 on every click, even when it is past
                // frames.size(). With 12 frames, the first clicks scroll to 5 and 10, and later
                // clicks do nothing.
                if (scrollPosition <= frames.size()) {
                    frameColorRecycler.scrollToPosition(scrollPosition);
                }
                scrollPosition += 5;
            }
        });

        textStickerPanel = findViewById(R.id.cdv_textcolor);

        // The tint list shows every entry of clrStrings in one vertical column.
        tintAdapter = new TintAdapter(this, clrStrings);
        frameColorRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        frameColorRecycler.setAdapter(tintAdapter);

        // Sixteen effect thumbnails in a horizontal strip, built from the same photo Uri.
        FilterAdapter f_adapter = new FilterAdapter(this, imageUri, effectThumbs);
        filterRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.HORIZONTAL, false));
        filterRecycler.setItemAnimator(new DefaultItemAnimator());
        filterRecycler.setAdapter(f_adapter);

        // Runs asynchronously; the thumbnail strip stays empty until the response arrives.
        loadFrames();

        templateView = findViewById(R.id.frame);
        frameOverlay = findViewById(R.id.frame_trs);
        // The template background from App, with bg_3 shown while it loads.
        Glide.with(this).load(App.templateImage).placeholder(R.drawable.bg_3).into(templateView);

        zoomImage = findViewById(R.id.pic);
        photoCard = findViewById(R.id.view2);

        // If the image cannot be read, the stack trace is printed and there is no photo, not the
        // one of an earlier edit.
        try {
            // Reads the full-size bitmap from the content resolver.
            photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            photoBitmap = null;
        }

        // The photo card is anchored to the bottom, shifted right by marginWidth and up by
        // marginHeight.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(tempWidth, tempHeight);
        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        param.setMargins(marginWidth, 0, 0, marginHeight);
        photoCard.setLayoutParams(param);

        Glide.with(this).load(photoBitmap).into(zoomImage);

        // The frame overlay uses its own size and offsets, also anchored to the bottom, so the
        // frame and photo can be placed independently.
        RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(frameTempWidth, frameTempHeight);
        param2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        param2.setMargins(frameMarginWidth, 0, 0, frameMarginHeight);
        frameOverlay.setLayoutParams(param2);
        // f1 is the overlay shown until another frame is chosen.
        Glide.with(this)
                .load(R.drawable.f1)
                .into(frameOverlay);

        // Tapping outside the open menu closes it.
        menu = findViewById(R.id.menu_red);
        menu.setClosedOnTouchOutside(true);

        frameSetButton = findViewById(R.id.frame_set);
        frameSetButton.setColorNormal(App.getInstance().getThemeColor());
        frameSetButton.setColorPressed(App.getInstance().getThemeColor());

        effectButton = findViewById(R.id.effect);
        effectButton.setColorNormal(App.getInstance().getThemeColor());
        effectButton.setColorPressed(App.getInstance().getThemeColor());

        cutButton = findViewById(R.id.cut_image);
        cutButton.setColorNormal(App.getInstance().getThemeColor());
        cutButton.setColorPressed(App.getInstance().getThemeColor());

        stickerButton = findViewById(R.id.sticker);
        stickerButton.setColorNormal(App.getInstance().getThemeColor());
        stickerButton.setColorPressed(App.getInstance().getThemeColor());

        textButton = findViewById(R.id.text);
        textButton.setColorNormal(App.getInstance().getThemeColor());
        textButton.setColorPressed(App.getInstance().getThemeColor());

        saveButton = findViewById(R.id.save);
        saveButton.setColorNormal(App.getInstance().getThemeColor());
        saveButton.setColorPressed(App.getInstance().getThemeColor());

        // The text button gets no listener here, so it is not handled by toolClickListener.
        effectButton.setOnClickListener(toolClickListener);
        frameSetButton.setOnClickListener(toolClickListener);
        cutButton.setOnClickListener(toolClickListener);
        stickerButton.setOnClickListener(toolClickListener);
        saveButton.setOnClickListener(toolClickListener);

        // Transparent so the photo and frame show through the sticker layer.
        stickerView = findViewById(R.id.sticker_view);
        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.a(false);
        stickerView.b(true);
        // Of the listener's callbacks only b has a body; it acts only on TextSticker instances,
        // passing them to the view's c and redrawing.
        stickerView.a(new StickerView.OnStickerOperationListener() {
            public void a(Sticker sticker) {
            }

            @Override
            public void b(Sticker sticker) {
                if (sticker instanceof TextSticker) {
                    stickerView.c(sticker);
                    stickerView.invalidate();
                }
            }

            public void c(Sticker sticker) {
            }

            public void d(Sticker sticker) {
            }

            public void e(Sticker sticker) {
            }

            public void f(Sticker sticker) {
            }

            public void g(Sticker sticker) {
            }

            public void h(Sticker sticker) {
            }
        });

        // Thirty stickers at four per row make seven full rows and a row of two.
        stickerRecycler = findViewById(R.id.c_recycle_sticker);
        StickerAdapter sticker_adapter = new StickerAdapter(this, stickerImageList,
                new StickerSelectListener());
        // Four stickers per row.
        stickerRecycler.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        stickerRecycler.setItemAnimator(new DefaultItemAnimator());
        stickerRecycler.setAdapter(sticker_adapter);
    }

    /**
     * Re-arms saving and redraws photoBitmap whenever the screen comes back to the front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        readyToSave = true;
        Glide.with(this).load(photoBitmap).into(zoomImage);
    }

    /**
     * Opens the text-sticker panel and, on each call, looks up its views again and rebuilds their
     * adapters; the view passed in supplies the window token used to hide the keyboard.
     */
    public void teststicker(final View textButtonView) {
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        RelativeLayout textHeader = findViewById(R.id.txttt_bg);
        textHeader.setBackgroundColor(App.getInstance().getThemeColor());
        textStickerPanel.setVisibility(View.VISIBLE);
        // Closing the menu with animation keeps it from covering the panel.
        menu.close(true);

        keyboardIcon = findViewById(R.id.text_keyboard);
        // Keyboard mode shows the soft keyboard on the edit field and hides the color, font and
        // comment lists.
        keyboardIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                resetIconColors();
                keyboardIcon.setColorFilter(ContextCompat.getColor(PhotoEditActivity.this, R.color.white),
                        PorterDuff.Mode.MULTIPLY);
                inputMethodManager.showSoftInput(textStickerEditText, 0);
                textStickerEditText.requestFocus();
                colorRecycler.setVisibility(View.GONE);
                customTextRecycler.setVisibility(View.GONE);
                stickerCommentRecycler.setVisibility(View.GONE);
            }
        });

        commentIcon = findViewById(R.id.text_comment);
        // Comment mode hides the keyboard and shows only the background grid.
        commentIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(textButtonView.getWindowToken(), 0);
                stickerCommentRecycler.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                customTextRecycler.setVisibility(View.GONE);
                resetIconColors();
                commentIcon.setColorFilter(ContextCompat.getColor(PhotoEditActivity.this, R.color.white),
                        PorterDuff.Mode.MULTIPLY);
            }
        });

        textColorIcon = findViewById(R.id.txtcolor);
        fontIcon = findViewById(R.id.txtfont);
        doneText = findViewById(R.id.c_done_text);
        cancelText = findViewById(R.id.c_done_cancel);

        // Cancel hides the panel without adding a sticker; the entered text stays in the field.
        cancelText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(textButtonView.getWindowToken(), 0);
                textStickerEditText.setBackgroundResource(0);
                textStickerPanel.setVisibility(View.GONE);
            }
        });

        customTextRecycler = findViewById(R.id.c_custtxtrecycler);
        colorRecycler = findViewById(R.id.color_recycler);
        stickerCommentRecycler = findViewById(R.id.sticker_comment);
        textStickerEditText = findViewById(R.id.c_textstickeredit);

        // Every opening of the panel resets the edit field and tface to font2.otf, whichever font
        // was picked before.
        tface = Typeface.createFromAsset(getAssets(), "font2.otf");
        textStickerEditText.setTypeface(tface);
        fontItems = new ArrayList<>();

        // One FontItem per asset name in the same order, so list position equals the index
        // applyFont takes.
        for (int i = 0; i < fonts.length; i++) {
            fontItems.add(new FontItem(fonts[i]));
        }

        fontAdapter_ = new FontAdapter(fontItems, this);
        customTextRecycler.setLayoutManager(new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false));
        customTextRecycler.setAdapter(fontAdapter_);

        // Twenty colors at six per row make three full rows and a row of two.
        textColorAdapter_ = new ColorAdapter(this, clrStrings);
        colorRecycler.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        colorRecycler.setAdapter(textColorAdapter_);

        // Uses the same six-column layout as the color grid.
        commentAdapter_ = new CommentAdapter(this, commentBackgrounds);
        stickerCommentRecycler.setLayoutManager(new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false));
        stickerCommentRecycler.setAdapter(commentAdapter_);

        int[] colorInt = new int[clrStrings.length];
        for (int i = 0; i < colorInt.length; i++) {
            colorInt[i] = Color.parseColor(clrStrings[i]);
        }

        // Color mode hides the keyboard and shows only the color grid.
        textColorIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(textButtonView.getWindowToken(), 0);
                resetIconColors();
                textColorIcon.setColorFilter(ContextCompat.getColor(PhotoEditActivity.this,
                        R.color.white), PorterDuff.Mode.MULTIPLY);
                colorRecycler.setVisibility(View.VISIBLE);
                customTextRecycler.setVisibility(View.GONE);
                stickerCommentRecycler.setVisibility(View.GONE);
            }
        });

        // Font mode hides the keyboard and shows only the font list.
        fontIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                inputMethodManager.hideSoftInputFromWindow(textButtonView.getWindowToken(), 0);
                resetIconColors();
                fontIcon.setColorFilter(ContextCompat.getColor(PhotoEditActivity.this, R.color.white),
                        PorterDuff.Mode.MULTIPLY);
                customTextRecycler.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                stickerCommentRecycler.setVisibility(View.GONE);
            }
        });

        // Starts with all four icons in the neutral tint, since no mode is chosen yet.
        resetIconColors();
        // Done reads textColor at click time, so a color set after the panel opened is still used.
        doneText.setOnClickListener(new DoneClickListener());
    }

    /**
     * Hides the keyboard, makes the sticker layer visible, and adds the text sticker in the
     * current textColor.
     */
    class DoneClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            stickerView.setVisibility(View.VISIBLE);
            addStickerText(textColor);
        }
    }

    /**
     * Passed to StickerAdapter; position must be in 0 to 29, the range of stickerImageList.
     */
    public class StickerSelectListener {
        public void onStickerSelected(View view, int position) {
            stickerRecycler.setVisibility(View.GONE);
            // Each pick adds a new drawable sticker, so the same image can be placed many times.
            stickerView.e(new DrawableSticker(getResources().getDrawable(stickerImageList[position])));
        }
    }

    /**
     * Handles save, sticker, effect, frame and cut; the three list buttons hide the other lists so
     * only one strip shows at a time.
     */
    private View.OnClickListener toolClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerView targetRecycler = null;
            switch (v.getId()) {
                case R.id.save:
                    // Runs once until onResume re-arms it, even if the screen stays open.
                    if (readyToSave) {
                        readyToSave = false;
                        progress_view.setVisibility(View.VISIBLE);
                        stickerView.setSaveEnabled(!stickerView.isSaveEnabled());

                        // Output goes to a folder named after the app at the root of external
                        // storage, created when missing.
                        File mediaStorageDir = new File(Environment.getExternalStorageDirectory().toString(),
                                getResources().getString(R.string.app_name));
                        if (!mediaStorageDir.exists()) {
                            mediaStorageDir.mkdirs();
                        }
                        // The name is App.defaultMessage followed by the current time in
                        // milliseconds and .png, so saves made at different milliseconds get
                        // different files.
                        String imgName = App.defaultMessage;
                        long currentTime = System.currentTimeMillis();
                        final File outputFile = new File(mediaStorageDir, imgName + currentTime + ".png");

                        // Removes an existing file of the same name before the new image is
                        // written.
                        if (outputFile.exists()) {
                            outputFile.delete();
                        }

                        stickerView.a(outputFile, "save");

                        // With a loaded ad, the share screen opens only after the ad is closed;
                        // without one it opens at once.
                        if (mRewardedVideoAd.isLoaded()) {
                            mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                                public void onRewarded(RewardItem rewardItem) {
                                }

                                // Hands the saved file's path to the share screen under
                                // "img_path", hides the progress view and ends this screen.
                                public void onRewardedVideoAdClosed() {
                                    Intent shareIntent = new Intent(PhotoEditActivity.this, Share_Activity.class);
                                    shareIntent.putExtra("img_path", outputFile.getPath());
                                    startActivity(shareIntent);
                                    progress_view.setVisibility(View.GONE);
                                    finish();
                                }

                                public void onRewardedVideoAdFailedToLoad(int i) {
                                }

                                public void onRewardedVideoAdLeftApplication() {
                                }

                                public void onRewardedVideoAdLoaded() {
                                }

                                public void onRewardedVideoAdOpened() {
                                }

                                public void onRewardedVideoCompleted() {
                                }

                                public void onRewardedVideoStarted() {
                                }
                            });
                            mRewardedVideoAd.show();
                        } else {
                            // Same hand-off as when the ad closes, without waiting.
                            Intent shareIntent = new Intent(PhotoEditActivity.this, Share_Activity.class);
                            shareIntent.putExtra("img_path", outputFile.getPath());
                            startActivity(shareIntent);
                            progress_view.setVisibility(View.GONE);
                            finish();
                        }
                    }
                    break;

                // Always shows the sticker grid; unlike effects and frames, a second tap does not
                // hide it.
                case R.id.sticker:
                    targetRecycler = stickerRecycler;
                    thumbnailRecycler.setVisibility(View.GONE);
                    filterRecycler.setVisibility(View.GONE);
                    targetRecycler.setVisibility(View.VISIBLE);
                    menu.close(true);
                    break;

                // Toggles the effect strip and hides the frame and sticker lists.
                case R.id.effect:
                    targetRecycler = filterRecycler;
                    if (targetRecycler.getVisibility() == View.VISIBLE) {
                        targetRecycler.setVisibility(View.GONE);
                    } else {
                        targetRecycler.setVisibility(View.VISIBLE);
                    }
                    thumbnailRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    menu.close(true);
                    break;

                case R.id.frame_set:
                    // An empty list means no frames have loaded yet, so another request is sent;
                    // the strip below still toggles and fills in when the response arrives.
                    if (frames.size() == 0) {
                        loadFrames();
                        menu.close(true);
                    }
                    // Toggles the frame strip and hides the effect and sticker lists.
                    targetRecycler = thumbnailRecycler;
                    if (targetRecycler.getVisibility() == View.VISIBLE) {
                        targetRecycler.setVisibility(View.GONE);
                    } else {
                        targetRecycler.setVisibility(View.VISIBLE);
                    }
                    filterRecycler.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    menu.close(true);
                    break;

                // Opens the cut screen with the same photo Uri under the key "uriuri".
                case R.id.cut_image:
                    Intent cutIntent = new Intent(PhotoEditActivity.this, PhotoCutActivity.class);
                    cutIntent.putExtra("uriuri", imageUri);
                    PhotoEditActivity.this.startActivity(cutIntent);
                    menu.close(true);
                    break;
            }
        }
    };
}
