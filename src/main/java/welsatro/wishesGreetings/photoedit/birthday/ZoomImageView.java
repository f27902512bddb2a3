package welsatro.wishesGreetings.photoedit.birthday;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView with pinch zoom, pan and optional rotation, done with the image matrix only.
 */
public class ZoomImageView extends ImageView implements View.OnTouchListener {
    private static final String TAG = "ZoomImageView";
    // Matrices
    private Matrix drawMatrix = new Matrix();
    private Matrix savedMatrix = new Matrix();
    // states
    private int mode = NONE;

    // points
    private PointF startPoint = new PointF();
    private PointF midPoint = new PointF();

    // float
    private float oldDistance = 1f;
    private float oldRotation = 0f;
    private float newRotation = 0f;
    private float[] lastPointers = null;

    // Whether rotation is enable or not
    boolean rotateEnabled = false;
    boolean allowShrink = false;
    boolean fitted = false;
    /**
     * The scale of the first fit; with shrinking off, zooming below it refits the image.
     */
    float minScale = 0;
    // Touch Code
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * This constructor allows the class to be used programmatically by creating an instance of the object
     *
     * @param context The {@link Context}
     */
    public ZoomImageView(Context context) {
        this(context, null, 0);
    }

    /**
     * This constructor is used when inflating an XML
     *
     * @param context The {@link Context}
     * @param attrs   (Optional) {@link AttributeSet} that represents the attributes of this View
     */
    public ZoomImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * This constructor is used when XML inflates and the XML specifies a style
     *
     * @param context  The {@link Context}
     * @param attrs    (Optional) {@link AttributeSet} that represents the attributes of this View
     * @param defStyle The default style
     */
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Same as the three-argument constructor, with a default style resource as well
     */
    @TargetApi(21)
    public ZoomImageView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle);
    }

    /**
     * Distance between the first two pointers, in pixels.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        setOnTouchListener(this);

        // Rotation defaults on, shrinking off.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZoomImageView, defStyle, 0);
        rotateEnabled = a.getBoolean(R.styleable.ZoomImageView_rotateEnabled, true);
        allowShrink = a.getBoolean(R.styleable.ZoomImageView_shrinkEnabled, false);
        a.recycle();
        // The MATRIX scale type is required for setImageMatrix to take effect.
        setScaleType(ImageView.ScaleType.MATRIX);
        this.drawMatrix = getImageMatrix();
    }

    /**
     * Logic
     */
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs once, on the first draw that has a drawable, and fits it centered. A 2000x1000
        // image in a 1000x1000 view gets scale 0.5 and shows at 1000x500 with a 250 px top offset.
        if (!fitted && getDrawable() != null) {
            RectF p = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
            RectF q = new RectF(0, 0, getWidth(), getHeight());
            this.drawMatrix.setRectToRect(p, q, Matrix.ScaleToFit.CENTER);
            setImageMatrix(this.drawMatrix);
            fitted = true;
            Matrix imageMatrix = getImageMatrix();
            float[] values = new float[9];
            imageMatrix.getValues(values);
            if (values.length > 0)
                minScale = values[Matrix.MSCALE_X];
        }
        super.onDraw(canvas);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Drag offsets are measured from this down point against the saved matrix, so they
                // don't accumulate across move events.
                savedMatrix.set(this.drawMatrix);
                startPoint.set(event.getX(), event.getY());
                this.mode = DRAG;
                lastPointers = null;
                break;
            // Lifting any finger ends the gesture; the remaining finger does nothing until a new
            // down.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                this.mode = NONE;
                lastPointers = null;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Fingers closer than 10 px don't start a zoom, which keeps the later scale ratio
                // away from a near-zero divisor.
                if (oldDistance > 10f) {
                    savedMatrix.set(this.drawMatrix);
                    midPoint(midPoint, event);
                    mode = ZOOM;
                }
                lastPointers = new float[4];
                lastPointers[0] = event.getX(0);
                lastPointers[1] = event.getX(1);
                lastPointers[2] = event.getY(0);
                lastPointers[3] = event.getY(1);
                oldRotation = rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    drawMatrix.set(savedMatrix);
                    float x = event.getX() - startPoint.x;
                    float y = event.getY() - startPoint.y;
                    drawMatrix.postTranslate(x, y);
                } else if (mode == ZOOM) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        drawMatrix.set(savedMatrix);
                        // Fingers 100 px apart moved to 150 px give 1.5, scaled about the starting
                        // midpoint.
                        float scale = newDistance / oldDistance;
                        drawMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    if (lastPointers != null && event.getPointerCount() == 2 || event.getPointerCount() == 3) {
                        newRotation = rotation(event);
                        // Degrees turned since the second finger went down, from atan2 of the
                        // pointer offset.
                        float r = newRotation - oldRotation;
                        float[] values = new float[9];
                        drawMatrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // The pivot is the translation plus half the view size times the x scale;
                        // the x scale is used for both axes.
                        float xc = (getWidth() / 2) * sx;
                        float yc = (getHeight() / 2) * sx;
                        if (rotateEnabled)
                            drawMatrix.postRotate(r, tx + xc, ty + yc);
                    }
                }
                break;
        }
        setImageMatrix(this.drawMatrix);
        float[] values = new float[9];
        this.drawMatrix.getValues(values);
        if (values.length > 0) {
            // With shrinking off, a scale below the first fit resets the image to that fit. The
            // scale is the length of the matrix's x column, whatever the rotation.
            if (!allowShrink && (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]) < minScale) {
                RectF p = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
                RectF q = new RectF(0, 0, getWidth(), getHeight());
                this.drawMatrix.setRectToRect(p, q, Matrix.ScaleToFit.CENTER);
                setImageMatrix(this.drawMatrix);
            }
        }
        invalidate();
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
