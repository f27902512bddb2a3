/*
 * Pans, pinch-zooms and rotates the ImageView it is attached to as a touch listener, by changing
 * that view's image matrix. One finger drags (mode 1). A second finger more than 10 px from the
 * first starts zoom (mode 2), and lifting any finger stops (mode 0). Each move rebuilds matrix
 * from savedMatrix, taken when the gesture began, plus the change since then, so steps do not add
 * up. After every event the view is drawn into a new RGB_565 bitmap kept in bitmap.
 */
package welsatro.wishesGreetings.photoedit.birthday;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * This class is responsible for zooming in and out of the ImageView.
 */
public class ZoomInZoomOut extends Activity implements View.OnTouchListener {

    private ImageView imageView;
    /**
     * matrix is the live transform; savedMatrix is its snapshot at finger down, used as the base
     * for every move.
     */
    private Matrix matrix = new Matrix(), savedMatrix = new Matrix();
    private Bitmap bitmap;
    /**
     * 0 means no gesture, 1 drag, 2 zoom.
     */
    private int mode;
    private PointF startPoint = new PointF(), midPoint = new PointF();
    private float oldDistance, newRotation, oldRotation;
    /**
     * Coordinates of both pointers when the second finger went down; the code only checks whether
     * the array is null.
     */
    private float[] lastPointers;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Taken from the touched view on every event, while matrix and mode are shared by any view
        // using this listener.
        imageView = (ImageView) v;

        // The mask strips the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP
        // match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                mode = 1;
                lastPointers = null;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                mode = 0;
                lastPointers = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);
                // Below 10 px the mode is left unchanged, so a drag in progress continues and zoom
                // never divides by a near-zero distance.
                if (oldDistance > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(midPoint, event);
                    mode = 2;
                }
                lastPointers = new float[4];
                lastPointers[0] = event.getX(0);
                lastPointers[1] = event.getX(1);
                lastPointers[2] = event.getY(0);
                lastPointers[3] = event.getY(1);
                oldRotation = rotation(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    matrix.set(savedMatrix);
                    // The offset is measured from the first finger's start point, not from the
                    // previous move.
                    float dx = event.getX() - startPoint.x;
                    float dy = event.getY() - startPoint.y;
                    matrix.postTranslate(dx, dy);
                } else if (mode == 2) {
                    float newDistance = spacing(event);
                    if (newDistance > 10f) {
                        matrix.set(savedMatrix);
                        // Fingers 100 px apart at start and 150 px now give a scale of 1.5 about
                        // the starting midpoint.
                        float scale = newDistance / oldDistance;
                        matrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                    // && binds tighter than ||, so this reads as (lastPointers != null and two
                    // pointers) or three pointers. The rotation is the total angle change since
                    // the second finger went down.
                    if (lastPointers != null && event.getPointerCount() == 2 || event.getPointerCount() == 3) {
                        newRotation = rotation(event);
                        float r = newRotation - oldRotation;
                        float[] values = new float[9];
                        matrix.getValues(values);
                        float tx = values[Matrix.MTRANS_X];
                        float ty = values[Matrix.MTRANS_Y];
                        float sx = values[Matrix.MSCALE_X];
                        // The pivot is the matrix translation plus half the view size times the x
                        // scale. Width and height are halved as ints before scaling.
                        float xc = (imageView.getWidth() / 2) * sx;
                        float yc = (imageView.getHeight() / 2) * sx;
                        matrix.postRotate(r, tx + xc, ty + yc);
                    }

                }
                break;
        }
        imageView.setImageMatrix(matrix);
        // The bitmap matches the view's size; Bitmap.createBitmap throws if the view has not been
        // laid out and has zero width or height.
        bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        imageView.draw(canvas);
        return true;
    }

    /**
     * Straight-line distance between the first two pointers; needs at least two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Sets the point halfway between the first two pointers.
     */
    private void midPoint(PointF midPoint, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        midPoint.set(x / 2, y / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0. An x and y
     * difference of 10 each gives 45.
     */
    private float rotation(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
