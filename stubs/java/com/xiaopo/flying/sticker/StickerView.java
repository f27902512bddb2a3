package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the sticker library (no registry serves it): a layout that draws its stickers over
 * its children. A touch on a sticker makes it the current one; a drag moves it unless locked; a
 * tap on it is reported to the listener.
 */
public class StickerView extends FrameLayout {

    /**
     * This stub's listener has a single tap callback, while the sticker library's listener also
     * reports stickers being added, deleted, dragged and zoomed.
     */
    public interface OnStickerOperationListener {
        /** A sticker was tapped. */
        void b(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final int touchSlop;
    private Sticker current;
    private boolean locked;
    private boolean constrained;
    private OnStickerOperationListener listener;
    private float downX, downY, lastX, lastY;
    private boolean moved;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /** Locks the stickers: they no longer move when dragged. */
    public StickerView a(boolean locked) {
        this.locked = locked;
        return this;
    }

    /** Keeps dragged stickers inside the view. */
    public StickerView b(boolean constrained) {
        this.constrained = constrained;
        return this;
    }

    public StickerView a(OnStickerOperationListener listener) {
        this.listener = listener;
        return this;
    }

    /** Adds a sticker, centred and scaled down to fit, and makes it the current one. */
    public StickerView e(Sticker sticker) {
        float scale = getWidth() == 0 || getHeight() == 0 ? 1f
                : Math.min(1f, Math.min(getWidth() / 2f / Math.max(1, sticker.getWidth()),
                getHeight() / 2f / Math.max(1, sticker.getHeight())));
        sticker.matrix.setScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2,
                (getHeight() - sticker.getHeight() * scale) / 2);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        return this;
    }

    /** Puts the given sticker in the current one's place, keeping its position. */
    public StickerView c(Sticker sticker) {
        if (current != null) {
            sticker.matrix.set(current.matrix);
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
            invalidate();
        }
        return this;
    }

    /** Writes the view, with its children and stickers, to file as PNG. */
    public void a(File file, String name) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return event.getActionMasked() == MotionEvent.ACTION_DOWN && stickerAt(event.getX(), event.getY()) != null;
    }

    /**
     * Only single-finger dragging is handled in this stub; in the sticker library, two fingers
     * also zoom and rotate the current sticker.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = stickerAt(event.getX(), event.getY());
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                return current != null;
            case MotionEvent.ACTION_MOVE:
                if (current == null) {
                    return false;
                }
                moved |= Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
                if (!locked) {
                    current.matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    if (constrained) {
                        keepInside(current);
                    }
                    invalidate();
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (current != null && !moved && listener != null) {
                    listener.b(current);
                }
                return current != null;
            default:
                return current != null;
        }
    }

    private void keepInside(Sticker sticker) {
        float[] corners = {0, 0, sticker.getWidth(), sticker.getHeight()};
        sticker.matrix.mapPoints(corners);
        float dx = 0, dy = 0;
        if (corners[0] < 0) dx = -corners[0];
        else if (corners[2] > getWidth()) dx = getWidth() - corners[2];
        if (corners[1] < 0) dy = -corners[1];
        else if (corners[3] > getHeight()) dy = getHeight() - corners[3];
        sticker.matrix.postTranslate(dx, dy);
    }
}
