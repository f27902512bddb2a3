/*
 * Shows a bitmap that the user can drag, pinch-scale and rotate through the image matrix, and
 * builds that bitmap by compositing optional layers over the one that is set. setImageBitmap caps
 * the input size and keeps the result as bitmapOriginal. It then stacks, in order, a
 * screen-blended light layer, a border kept on top with DST_OVER and a sticker drawn over
 * everything, and displays the result as baseBitmap. Each layer setter reruns that pipeline from
 * bitmapOriginal, so setting a layer again replaces it instead of adding to it. onTouch turns
 * gestures into a Matrix rebuilt from savedMatrix and applies it after every event.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class MergerImageView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * The displayed composite, rebuilt by each setImageBitmap call.
     */
    private Bitmap baseBitmap;
    private Bitmap bitmapLight;
    private Bitmap bitmapBorder;
    private Bitmap bitmapCloneOriginal;
    private Bitmap bitmapCloneSticker;
    /**
     * The input after the size cap, and the starting point of every rebuild.
     */
    private Bitmap bitmapOriginal;
    private String blendMode;
    private Matrix currentMatrix;
    private GestureDetector gestureDetector;
    private DoubleTapListener itemClickListener;
    private float lastRotation = 0.0f;
    private PointF midPoint;
    /**
     * Spacing of the first two fingers when the latest pointer went down; the pinch scale is
     * measured against it.
     */
    private float newDist = 1.0f;
    /**
     * Set when a pointer goes down and cleared by any down or up; rotation needs it to be set.
     */
    private float[] pointerCoords;
    /**
     * The exact pointer count at which a pinch also rotates; 2 unless setRotateTouchCount changes
     * it.
     */
    private int rotateTouchCount;
    /**
     * A copy of currentMatrix taken when a gesture or pinch starts; each move is applied to it
     * afresh, so moves don't accumulate.
     */
    private Matrix savedMatrix;
    private PointF startPoint;
    /**
     * Angle of the first two pointers when the latest pointer went down, the baseline for
     * rotation.
     */
    private float startangle;
    private int touchMode = 0;

    public interface DoubleTapListener {
        void onDoubleTapped(View view);
    }

    private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        private MyGestureDetector() {
        }

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            // Returning true from onDown lets GestureDetector go on to detect the double tap.
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if (MergerImageView.this.itemClickListener != null) {
                MergerImageView.this.itemClickListener.onDoubleTapped(MergerImageView.this);
            }
            return true;
        }
    }

    public MergerImageView(Context context) {
        super(context);
        this.rotateTouchCount = 2;
        this.currentMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.midPoint = new PointF();
        this.startPoint = new PointF();
        this.startangle = 0.0f;
        this.pointerCoords = null;
        // Only this constructor builds the detector; the layout constructors leave it null, and
        // onTouch creates it on first use.
        this.gestureDetector = new GestureDetector(context, new MyGestureDetector());
        init();
    }

    public MergerImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        this.rotateTouchCount = 2;
        this.currentMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.midPoint = new PointF();
        this.startPoint = new PointF();
        this.startangle = 0.0f;
        this.pointerCoords = null;
        init();
    }

    public MergerImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.rotateTouchCount = 2;
        this.currentMatrix = new Matrix();
        this.savedMatrix = new Matrix();
        this.midPoint = new PointF();
        this.startPoint = new PointF();
        this.startangle = 0.0f;
        this.pointerCoords = null;
        init();
    }

    private void init() {
        setOnTouchListener(this);
    }

    @SuppressLint({"FloatMath"})
    private float spacing(MotionEvent motionEvent) {
        // Distance between the first two pointers; for example, (0,0) and (30,40) give 50.
        float x = motionEvent.getX(0) - motionEvent.getX(1);
        float y = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt((x * x) + (y * y));
    }

    public static Bitmap blendBitmaps(Bitmap bitmap, Bitmap overlay, PorterDuff.Mode mode) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            options.inMutable = true;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Canvas needs a mutable bitmap, so an immutable one is first copied as mutable ARGB_8888,
        // while a mutable one is drawn on in place; either way the result has the first bitmap's
        // size.
        Bitmap target = !bitmap.isMutable() ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
        // Marks the alpha channel as meaningful, so transparent pixels such as a cut-out's blend
        // as transparent.
        target.setHasAlpha(true);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(mode));
        // overlay is the Porter-Duff source and target the destination, drawn at the origin
        // without scaling.
        canvas.drawBitmap(overlay, 0.0f, 0.0f, paint);
        return target;
    }

    private void midPoint(PointF pointF, MotionEvent motionEvent) {
        // The midpoint of the two pointers, used as the pivot for pinch scaling.
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    private float rotation(MotionEvent motionEvent) {
        // Angle in degrees of the line from pointer 1 to pointer 0, from -180 to 180. With pointer
        // 1 at (100,100), pointer 0 at (200,100) gives 0 and at (100,200) gives 90.
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Blends baseBitmap onto bitmapCloneOriginal scaled to baseBitmap's size. The mode comes from
     * blendMode: "multiply", "darken", otherwise lighten. Any exception, including a null
     * blendMode, returns baseBitmap unchanged.
     */
    private Bitmap overlayBlend() {
        Bitmap createScaledBitmap;
        Bitmap bitmap;
        PorterDuff.Mode mode;
        try {
            createScaledBitmap = Bitmap.createScaledBitmap(bitmapCloneOriginal, baseBitmap.getWidth(), baseBitmap.getHeight(), false);
            if (this.blendMode.contains("lighten")) {
                return blendBitmaps(createScaledBitmap, this.baseBitmap, PorterDuff.Mode.LIGHTEN);
            }
            if (this.blendMode.contains("multiply")) {
                bitmap = this.baseBitmap;
                mode = PorterDuff.Mode.MULTIPLY;
            } else if (this.blendMode.contains("darken")) {
                bitmap = this.baseBitmap;
                mode = PorterDuff.Mode.DARKEN;
            } else {
                bitmap = this.baseBitmap;
                mode = PorterDuff.Mode.LIGHTEN;
            }
            Bitmap blendBitmaps = blendBitmaps(createScaledBitmap, bitmap, mode);
            if (blendBitmaps != null) {
                return blendBitmaps;
            }
            return this.baseBitmap;
        } catch (Exception unused) {
            return this.baseBitmap;
        }
    }

    /**
     * With DST_OVER the scaled bitmapBorder stays on top, and baseBitmap shows only where that
     * layer is transparent.
     */
    private Bitmap dstOverBlend() {
        try {
            // Scaling the border to baseBitmap's size keeps the composite at the base image's
            // size.
            Bitmap blendBitmaps = blendBitmaps(Bitmap.createScaledBitmap(bitmapBorder, baseBitmap.getWidth(), baseBitmap.getHeight(), false), this.baseBitmap, PorterDuff.Mode.DST_OVER);
            if (blendBitmaps != null) {
                return blendBitmaps;
            }
            return this.baseBitmap;
        } catch (Exception unused) {
            return this.baseBitmap;
        }
    }

    /**
     * Screen-blends baseBitmap with bitmapLight scaled to the same size. Screen can only lighten
     * pixels.
     */
    private Bitmap screenBlend() {
        try {
            // SCREEN is symmetric, so swapping source and destination would not change the pixels;
            // the output has baseBitmap's size.
            Bitmap blendBitmaps = blendBitmaps(Bitmap.createScaledBitmap(bitmapLight, baseBitmap.getWidth(), baseBitmap.getHeight(), false), this.baseBitmap, PorterDuff.Mode.SCREEN);
            if (blendBitmaps != null) {
                return blendBitmaps;
            }
            return this.baseBitmap;
        } catch (Exception unused) {
            return this.baseBitmap;
        }
    }

    /**
     * Draws bitmapCloneSticker over a copy of baseBitmap without scaling it, so the bitmap that was
     * set stays as it was.
     */
    private Bitmap stickerBlend() {
        try {
            // The sticker lands at the top-left corner at its own size, and any part past the
            // base's edges is cut off.
            Bitmap blendBitmaps = blendBitmaps(this.baseBitmap.copy(Bitmap.Config.ARGB_8888, true), this.bitmapCloneSticker, PorterDuff.Mode.SRC_OVER);
            if (blendBitmaps != null) {
                return blendBitmaps;
            }
            return this.baseBitmap;
        } catch (Exception unused) {
            return this.baseBitmap;
        }
    }

    public Bitmap getBitmap() {
        // Returns the composite itself, so drawing on it changes what this view holds.
        return this.baseBitmap;
    }

    public Bitmap getCloneBitmap() {
        // Makes a new bitmap with the same config and mutability; throws if no bitmap has been
        // set, since baseBitmap is then null.
        return this.baseBitmap.copy(this.baseBitmap.getConfig(), this.baseBitmap.isMutable());
    }

    public DoubleTapListener getOnCustomTouch() {
        return this.itemClickListener;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Views built from a layout have no detector yet, so the first touch creates it.
        if (this.gestureDetector == null) {
            this.gestureDetector = new GestureDetector(getContext(), new MyGestureDetector());
            init();
        }
        // Every event goes to the detector first, so double taps are seen whatever the matrix code
        // below does.
        this.gestureDetector.onTouchEvent(motionEvent);
        // touchMode 1 is drag, 2 is pinch and 0 is idle.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts from the current matrix, with the first finger as the pan
                // origin.
                this.savedMatrix.set(this.currentMatrix);
                this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                this.touchMode = 1;
                this.pointerCoords = null;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger still down pans on from the image as it now stands.
                this.savedMatrix.set(this.currentMatrix);
                // Picks the pointer that is not lifting; with two pointers that is the other one.
                int remaining = motionEvent.getActionIndex() == 0 ? 1 : 0;
                this.startPoint.set(motionEvent.getX(remaining), motionEvent.getY(remaining));
            // Also reached by falling through from ACTION_POINTER_UP, so lifting any finger ends
            // pinch mode and stops rotation.
            case MotionEvent.ACTION_UP:
                this.touchMode = 0;
                this.pointerCoords = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 2) {
                    float spacing = spacing(motionEvent);
                    // Below 10 px of spacing the scale is left alone, which avoids huge jumps when
                    // the fingers nearly touch.
                    if (spacing > 10.0f) {
                        this.currentMatrix.set(this.savedMatrix);
                        // For example, fingers that began 200 px apart and are now 300 px apart
                        // give scale 1.5 around midPoint.
                        float scale = spacing / this.newDist;
                        this.currentMatrix.postScale(scale, scale, this.midPoint.x, this.midPoint.y);
                    }
                    // Rotation applies only with exactly rotateTouchCount pointers down and a
                    // pointer-down recorded since the last up.
                    if (this.pointerCoords != null && motionEvent.getPointerCount() == this.rotateTouchCount) {
                        this.lastRotation = rotation(motionEvent);
                        // The whole angle change since the pointer went down, applied on top of
                        // the matrix just rebuilt from savedMatrix.
                        float rotation = this.lastRotation - this.startangle;
                        float[] values = new float[9];
                        this.currentMatrix.getValues(values);
                        float transX = values[Matrix.MTRANS_X];
                        float transY = values[Matrix.MTRANS_Y];
                        float scaleX = values[Matrix.MSCALE_X];
                        // Pivot: the view's centre mapped by the current scale and translation,
                        // with MSCALE_X used for both axes.
                        this.currentMatrix.postRotate(rotation, transX + (((float) (getWidth() / 2)) * scaleX), transY + (((float) (getHeight() / 2)) * scaleX));
                        break;
                    } else {
                        // Otherwise the matrix is rebuilt from savedMatrix as a pure pan by the
                        // first pointer's travel, replacing any scale set just above.
                        this.currentMatrix.set(this.savedMatrix);
                        this.currentMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                        break;
                    }
                } else {
                    // A drag, or the finger left after a pointer goes up: pans by the first
                    // pointer's travel from startPoint.
                    this.currentMatrix.set(this.savedMatrix);
                    this.currentMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    break;
                }
            case MotionEvent.ACTION_POINTER_DOWN:
                this.newDist = spacing(motionEvent);
                // Pinch mode starts only when the first two pointers are over 10 px apart; a
                // closer second finger leaves the drag going.
                if (this.newDist > 10.0f) {
                    this.savedMatrix.set(this.currentMatrix);
                    midPoint(this.midPoint, motionEvent);
                    this.touchMode = 2;
                }
                // Recorded on every pointer down whatever the spacing, which enables rotation;
                // startangle becomes the baseline for the rotation delta.
                this.pointerCoords = new float[4];
                this.pointerCoords[0] = motionEvent.getX(0);
                this.pointerCoords[1] = motionEvent.getX(1);
                this.pointerCoords[2] = motionEvent.getY(0);
                this.pointerCoords[3] = motionEvent.getY(1);
                this.startangle = rotation(motionEvent);
                break;
            default:
                break;
        }
        // Applied after every event, even those that changed nothing.
        setImageMatrix(this.currentMatrix);
        return true;
    }

    /**
     * setBitmapBorder fills bitmapBorder, which dstOverBlend uses, while setBitmapLight fills
     * bitmapLight, which screenBlend uses. Each setter rebuilds the composite from bitmapOriginal
     * if there is one.
     */
    public void setBitmapBorder(Bitmap bitmap) {
        this.bitmapBorder = bitmap;
        if (this.bitmapOriginal != null) {
            setImageBitmap(this.bitmapOriginal);
        }
    }

    public void setBitmapLight(Bitmap bitmap) {
        this.bitmapLight = bitmap;
        if (this.bitmapOriginal != null) {
            setImageBitmap(this.bitmapOriginal);
        }
    }

    /**
     * Fills bitmapCloneSticker for stickerBlend; passing null drops that layer on the rebuild.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        this.bitmapCloneSticker = bitmap;
        if (this.bitmapOriginal != null) {
            setImageBitmap(this.bitmapOriginal);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        try {
            // A null bitmap throws here after bitmapOriginal is set to null; the exception is
            // swallowed, and the null passes through every blend to clear the view.
            this.bitmapOriginal = bitmap;
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Caps the shorter side at 2000 px and keeps the ratio: 3000 x 4500 becomes 2000 x
            // 3000, and 5000 x 2500 becomes 4000 x 2000. Smaller images are kept as given.
            if (width < height) {
                if (width > 2000) {
                    this.bitmapOriginal = Bitmap.createScaledBitmap(bitmap, 2000, (height * 2000) / width, false);
                }
            } else if (height > 2000) {
                this.bitmapOriginal = Bitmap.createScaledBitmap(bitmap, (width * 2000) / height, 2000, false);
            }
        } catch (Exception unused) {
        }
        // Layers are applied in this order, and each one reads the previous stage's result from
        // baseBitmap.
        this.baseBitmap = this.bitmapOriginal;
        if (this.bitmapCloneOriginal != null) {
            this.baseBitmap = overlayBlend();
        }
        if (this.bitmapLight != null) {
            this.baseBitmap = screenBlend();
        }
        if (this.bitmapBorder != null) {
            // The border goes on after the light layer, so the light does not tint the border.
            this.baseBitmap = dstOverBlend();
        }
        if (this.bitmapCloneSticker != null) {
            // The sticker goes last, over the border.
            this.baseBitmap = stickerBlend();
        }
        super.setImageBitmap(this.baseBitmap);
    }

    public void setOnCustomTouch(DoubleTapListener doubleTapListener) {
        // Called with this view on a double tap; null turns that off.
        this.itemClickListener = doubleTapListener;
    }

    public void setRotateTouchCount(int i) {
        // Read on every pinch move, so a change applies from the next one.
        this.rotateTouchCount = i;
    }
}
