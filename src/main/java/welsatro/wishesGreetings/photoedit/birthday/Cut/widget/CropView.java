/*
 * Lets the user draw a freehand outline over a bitmap and produces a cut-out of the pixels inside
 * or outside it. Touches append points to a static list while tracing is open, and onDraw previews
 * them as a dashed curve. cropBitmap closes the outline with the first point, locks further
 * tracing and renders the cut, while reset reopens tracing with an empty list. On its first layout
 * the view rescales the bitmap to fit itself, so touch coordinates and bitmap pixels share one
 * scale.
 */
package welsatro.wishesGreetings.photoedit.birthday.Cut.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class CropView extends View implements View.OnTouchListener {
    /**
     * Static, so all instances share it and each new CropView replaces it; only the newest view's
     * points are kept.
     */
    private static List<PointF2> cropPoints;
    private CropMarker callback;
    /**
     * True while touches may add points; the first cropBitmap call clears it and reset sets it
     * again.
     */
    private boolean firstPointPending = true;
    private View.OnLayoutChangeListener layoutListener = new LayoutChangeHandler();
    private PointF2 lastPoint = null;
    /**
     * Whether startPoint has been taken for the current trace; the first touch after construction
     * or reset sets it.
     */
    private boolean pathStarted = false;
    private Bitmap sourceBitmap;
    private PointF2 startPoint = null;
    private Paint strokePaint;

    public interface CropMarker {
    }

    public CropView(Context context, Bitmap bitmap, CropMarker cropMarker) {
        super(context);
        this.sourceBitmap = bitmap;
        this.callback = cropMarker;
        setFocusable(true);
        setFocusableInTouchMode(true);
        this.strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // Dashes of 10 px drawn and 20 px gap.
        this.strokePaint.setPathEffect(new DashPathEffect(new float[]{10.0f, 20.0f}, 0.0f));
        this.strokePaint.setStrokeWidth(5.0f);
        this.strokePaint.setColor(Color.WHITE);
        setOnTouchListener(this);
        cropPoints = new ArrayList<>();
        this.pathStarted = false;
        addOnLayoutChangeListener(this.layoutListener);
    }

    // True when target lies within 3 px of center and enough points have been collected.
    private boolean isNearby(PointF2 target, PointF2 center) {
        int top = (int) (center.y - 3.0f);
        int right = (int) (center.x + 3.0f);
        int bottom = (int) (center.y + 3.0f);
        int left = (int) (center.x - 3.0f);
        // The box is strict: with center (100, 100), only x and y over 97 and under 103 count.
        // Below 10 collected points nothing is nearby, so the start is never matched right after
        // it is placed.
        if (left >= target.x || right <= target.x || top >= target.y || bottom <= target.y || cropPoints.size() < 10) {
            return false;
        }
        return true;
    }

    public Bitmap cropBitmap(boolean keepInside, float blurRadius) {
        Bitmap bitmap;
        try {
            // Before any trace there is no outline: the uncut source, as on any failure below.
            if (this.startPoint == null) {
                return this.sourceBitmap;
            }
            // The first cut appends startPoint to close the outline and ends tracing, so touches
            // after a cut add nothing until reset.
            if (this.firstPointPending) {
                this.firstPointPending = false;
                cropPoints.add(this.startPoint);
            }
            // A blank, transparent canvas the size of the current source, which is the rescaled
            // one after layout.
            bitmap = Bitmap.createBitmap(this.sourceBitmap.getWidth(), this.sourceBitmap.getHeight(), this.sourceBitmap.getConfig());
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // BlurMaskFilter needs a positive radius, so 0 means a hard edge; a larger radius
            // feathers the mask.
            if (blurRadius > 0.0f) {
                paint.setMaskFilter(new BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.NORMAL));
            }
            Path path = new Path();
            // Straight segments through every point, unlike the smoothed preview in onDraw.
            for (int i = 0; i < cropPoints.size(); i++) {
                path.lineTo(cropPoints.get(i).x, cropPoints.get(i).y);
            }
            // Filled with the default paint style, this is the mask: opaque inside the outline and
            // soft at its edge when blurred.
            canvas.drawPath(path, paint);
            // SRC_IN keeps source pixels where the mask has alpha, and SRC_OUT keeps them where it
            // has none; a blurred mask gives partial alpha along the border.
            if (keepInside) {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            } else {
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
            }
            canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, paint);
            return bitmap;
        } catch (Exception unused) {
            return this.sourceBitmap;
        }
    }

    public void reset() {
        // Clears the shared list; startPoint stays until the next touch replaces it.
        cropPoints.clear();
        this.firstPointPending = true;
        this.pathStarted = false;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn unscaled at the origin; after the first layout the bitmap already matches the view
        // size.
        canvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
        Path path = new Path();
        boolean first = true;
        // Steps two points at a time. Index 0 is a moveTo, each later even index with a follower
        // gives a quadratic curve with that point as control, and a trailing even index gets a
        // straight line. With points p0 to p4 that is moveTo p0, quadTo p2 to p3, then lineTo p4,
        // so p1 is not on the preview.
        for (int i = 0; i < cropPoints.size(); i += 2) {
            PointF2 point = cropPoints.get(i);
            if (first) {
                path.moveTo(point.x, point.y);
                first = false;
            } else if (i < cropPoints.size() - 1) {
                PointF2 nextPoint = cropPoints.get(i + 1);
                path.quadTo(point.x, point.y, nextPoint.x, nextPoint.y);
            } else {
                this.lastPoint = cropPoints.get(i);
                path.lineTo(point.x, point.y);
            }
        }
        canvas.drawPath(path, this.strokePaint);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        PointF2 point = new PointF2();
        point.x = (int) motionEvent.getX();
        point.y = (int) motionEvent.getY();
        if (this.firstPointPending) {
            // A point is skipped only once tracing has begun, it falls near startPoint and at
            // least 10 points are collected, which keeps points from piling up on the start.
            if (!this.pathStarted || !isNearby(this.startPoint, point)) {
                cropPoints.add(point);
            }
            // Only the first touch of a trace sets startPoint; lifting and touching again
            // continues the same list.
            if (!this.pathStarted) {
                this.startPoint = point;
                this.pathStarted = true;
            }
        }
        invalidate();
        boolean isUp = motionEvent.getAction() == MotionEvent.ACTION_UP;
        if (isUp) {
            this.lastPoint = point;
            if (!this.firstPointPending || cropPoints.size() <= 12 || isNearby(this.startPoint, this.lastPoint)) {
            }
        }
        // Consuming every event keeps the move and up events of the gesture coming to this view.
        return true;
    }

    class LayoutChangeHandler implements View.OnLayoutChangeListener {
        LayoutChangeHandler() {
        }

        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Runs once: the listener removes itself before rescaling.
            CropView.this.removeOnLayoutChangeListener(this);
            // right and bottom serve as the view's width and height, which assumes its left and
            // top are 0.
            float viewWidth = (float) right;
            float viewHeight = (float) bottom;
            float width = (float) CropView.this.sourceBitmap.getWidth();
            float height = (float) CropView.this.sourceBitmap.getHeight();
            int newWidth;
            int newHeight;
            // Fit the bitmap inside the view while keeping its aspect ratio.
            if (viewHeight / viewWidth > height / width) {
                // Example: a 1080 x 1500 view and a 2000 x 1000 bitmap give 1.39 > 0.5, so width
                // 1080 and height 1080 * 1000 / 2000 = 540.
                newWidth = (int) viewWidth;
                newHeight = (int) ((newWidth * height) / width);
            } else {
                newHeight = (int) viewHeight;
                newWidth = (int) ((newHeight * width) / height);
            }
            // The source is replaced, so cropBitmap's output has the fitted size, not the loaded
            // one.
            CropView.this.sourceBitmap = Bitmap.createScaledBitmap(CropView.this.sourceBitmap, newWidth, newHeight, true);
            CropView.this.getLayoutParams().width = newWidth;
            CropView.this.getLayoutParams().height = newHeight;
        }
    }
}
