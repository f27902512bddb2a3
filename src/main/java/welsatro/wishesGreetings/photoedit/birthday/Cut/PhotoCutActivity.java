/*
 * Lets the user trace an outline over a loaded photo, cut it out and return the result to
 * PhotoEditActivity. onCreate starts a LoadTask, and its callback builds a CropView over the
 * decoded bitmap. The tap handlers then switch between two states. In tracing, the CropView is
 * visible, and onMoreCut and onResetCrop2 make the apply button unclickable. In preview, the
 * MergerImageView shows the cut bitmap and apply is clickable. onMoreCut feeds the preview back
 * into a fresh CropView so cuts stack, and onApply publishes a copy through a static field and
 * finishes.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import welsatro.wishesGreetings.photoedit.birthday.App;
import welsatro.wishesGreetings.photoedit.birthday.Cut.task.LoadCallback;
import welsatro.wishesGreetings.photoedit.birthday.Cut.task.LoadTask;
import welsatro.wishesGreetings.photoedit.birthday.Cut.widget.CropView;
import welsatro.wishesGreetings.photoedit.birthday.Cut.widget.MergerImageView;
import welsatro.wishesGreetings.photoedit.birthday.PhotoEditActivity;
import welsatro.wishesGreetings.photoedit.birthday.R;

/**
 * Screen for cutting a region out of the image passed in the "uriuri" extra. Every action handler
 * checks cropView first, so none of them does anything until the bitmap has loaded and the first
 * CropView exists. A failed load leaves the screen inert.
 */
public class PhotoCutActivity extends Activity {
    /**
     * Passed to every CropView built here; CropMarker declares no methods, so it carries no
     * callbacks.
     */
    CropView.CropMarker cropListener = new CropMarkerImpl();
    TextView applyButton;
    private Bitmap loadedBitmap;
    CheckBox checkBoxNoneCrop;
    private Context context;
    private LoadCallback loadCallback = new ImageLoadHandler();
    /**
     * Null until the image loads, so the handlers that test it do nothing before then;
     * showCropView swaps in a new instance for each fresh outline.
     */
    private CropView cropView;
    /**
     * Shows the cut result; its composite is what onMoreCut re-cuts and onApply hands back.
     */
    MergerImageView ivImageModifier;
    SeekBar discreteSeekBarAlpha;
    LinearLayout llSubToolCrop;
    LinearLayout llRootCrop;
    Button btReset;
    Uri imageUri;

    @SuppressLint({"WrongConstant"})
    private void showCropView(Bitmap bitmap) {
        // Only a second or later CropView passes this test: the old view is detached so just one
        // outline layer sits in llRootCrop, and any exception from that teardown is ignored.
        if (cropView != null) {
            try {
                this.llSubToolCrop.setVisibility(View.GONE);
                applyButton.setTextColor(getResources().getColor(R.color.white));
                applyButton.setClickable(true);
                this.llRootCrop.removeView(this.cropView);
            } catch (Exception e) {
            }
        }
        // The new view starts an empty point list, which also empties the list the old view used,
        // because CropView keeps it in a static field.
        this.cropView = new CropView(this.context, bitmap, this.cropListener);
        this.llRootCrop.addView(this.cropView);
        // INVISIBLE rather than GONE keeps the image view's layout space while the outline is
        // traced.
        this.ivImageModifier.setVisibility(View.INVISIBLE);
        // About half a second later a tap on btReset is simulated, running whatever handler the
        // layout binds to that button.
        new Handler().postDelayed(new ResetClickTask(), 500);
    }

    public void onApply(View view) {
        // getCloneBitmap returns a new bitmap, so the static field does not share the one this
        // view displays.
        PhotoEditActivity.photoBitmap = this.ivImageModifier.getCloneBitmap();
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_cut);
        findViewById(R.id.collage_header).setBackgroundColor(App.getInstance().getThemeColor());
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoCutActivity.this.onBackPressed();
            }
        });
        this.imageUri = getIntent().getParcelableExtra("uriuri");
        this.applyButton = findViewById(R.id.button_apply);
        this.ivImageModifier = findViewById(R.id.ivImageModifier);
        this.llRootCrop = findViewById(R.id.llRootCrop);
        this.llSubToolCrop = findViewById(R.id.llSubToolCrop);
        this.checkBoxNoneCrop = findViewById(R.id.checkBoxNoneCrop);
        this.btReset = findViewById(R.id.btReset);
        this.discreteSeekBarAlpha = findViewById(R.id.discreteSeekBarAlpha);
        this.context = this;
        // Decoding runs off the main thread behind a progress dialog, and the result reaches
        // loadCallback on the main thread.
        new LoadTask(this, this.imageUri, this.loadCallback).execute(new Void[0]);
        this.discreteSeekBarAlpha.setOnSeekBarChangeListener(new AlphaSeekListener());
        // With 3, MergerImageView rotates only while exactly three pointers are down; other
        // multi-finger moves are rebuilt as a pan from its saved matrix.
        this.ivImageModifier.setRotateTouchCount(3);
    }

    @SuppressLint({"WrongConstant"})
    public void onCrop(View view) {
        if (this.cropView != null) {
            this.llSubToolCrop.setVisibility(View.GONE);
            this.applyButton.setTextColor(getResources().getColor(R.color.black));
            this.applyButton.setClickable(true);
            // A checked checkBoxNoneCrop keeps what lies outside the outline instead of inside it.
            // The seek bar value is the edge blur radius, where 0 gives a hard edge. The first cut
            // also closes the trace, so later touches on this CropView add nothing until it is
            // reset.
            this.ivImageModifier.setImageBitmap(this.cropView.cropBitmap(!this.checkBoxNoneCrop.isChecked(), this.discreteSeekBarAlpha.getProgress()));
            this.ivImageModifier.setVisibility(View.VISIBLE);
            this.cropView.setVisibility(View.GONE);
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onMoreCut(View view) {
        if (this.cropView != null) {
            // Re-cutting starts from a copy of the current result, so each further cut applies on
            // top of the earlier ones.
            showCropView(this.ivImageModifier.getCloneBitmap());
            this.llSubToolCrop.setVisibility(View.VISIBLE);
            this.applyButton.setTextColor(getResources().getColor(R.color.white));
            this.applyButton.setClickable(false);
            this.ivImageModifier.setVisibility(View.GONE);
            this.cropView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onResetCrop(View view) {
        if (this.cropView != null) {
            // Clears the traced points and reopens tracing, but leaves the toolbar and apply
            // button as they are, unlike onResetCrop2.
            this.cropView.reset();
            this.ivImageModifier.setVisibility(View.GONE);
            this.cropView.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint({"WrongConstant"})
    public void onResetCrop2(View view) {
        if (this.cropView != null) {
            this.llSubToolCrop.setVisibility(View.VISIBLE);
            this.applyButton.setTextColor(getResources().getColor(R.color.white));
            this.applyButton.setClickable(false);
            this.cropView.reset();
            this.ivImageModifier.setVisibility(View.GONE);
            this.cropView.setVisibility(View.VISIBLE);
        }
    }

    class CropMarkerImpl implements CropView.CropMarker {
        CropMarkerImpl() {
        }
    }

    /**
     * onLoadFailed is empty, so after a failed load nothing is shown and cropView stays null.
     */
    class ImageLoadHandler implements LoadCallback {
        ImageLoadHandler() {
        }

        @Override
        public void onLoaded(Object obj) {
            // The cast holds because LoadTask calls onLoaded only with a non-null Bitmap.
            PhotoCutActivity.this.loadedBitmap = (Bitmap) obj;
            PhotoCutActivity.this.showCropView(PhotoCutActivity.this.loadedBitmap);
        }

        @Override
        public void onLoadFailed(Object obj) {
        }
    }

    class AlphaSeekListener implements SeekBar.OnSeekBarChangeListener {
        AlphaSeekListener() {
        }

        @Override
        @SuppressLint({"WrongConstant"})
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            // Fires on every progress change, programmatic ones too since the fromUser flag is
            // ignored, and redoes the same cut as onCrop with the new blur radius.
            if (PhotoCutActivity.this.cropView != null) {
                PhotoCutActivity.this.llSubToolCrop.setVisibility(View.GONE);
                PhotoCutActivity.this.applyButton.setTextColor(PhotoCutActivity.this.getResources().getColor(R.color.black));
                PhotoCutActivity.this.applyButton.setClickable(true);
                PhotoCutActivity.this.ivImageModifier.setImageBitmap(PhotoCutActivity.this.cropView.cropBitmap(!PhotoCutActivity.this.checkBoxNoneCrop.isChecked(), PhotoCutActivity.this.discreteSeekBarAlpha.getProgress()));
                PhotoCutActivity.this.ivImageModifier.setVisibility(View.VISIBLE);
                PhotoCutActivity.this.cropView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    class ResetClickTask implements Runnable {
        ResetClickTask() {
        }

        public void run() {
            // performClick runs btReset's click listener as a real tap would.
            PhotoCutActivity.this.btReset.performClick();
        }
    }
}
