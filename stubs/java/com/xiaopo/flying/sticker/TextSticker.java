package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the sticker library: a sticker of text lines, optionally on a background drawable.
 * With a background the sticker has the drawable's size and the text is fitted inside it.
 */
public class TextSticker extends Sticker {
    private static final int PADDING = 8;
    private final float density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private Drawable background;
    private float maxTextSize;

    public TextSticker(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        maxTextSize = 32 * density;
        paint.setTextSize(maxTextSize);
    }

    /** Sets the text. */
    public TextSticker a(String text) {
        this.text = text;
        return this;
    }

    /** Sets the typeface. */
    public TextSticker a(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    /** Sets the text colour. */
    public TextSticker a(int color) {
        paint.setColor(color);
        return this;
    }

    /** Sets the background drawable. */
    public TextSticker a(Drawable drawable) {
        background = drawable;
        return this;
    }

    /** Sets the largest text size, in density-independent pixels, and keeps the text within it. */
    public TextSticker a(float maxSize) {
        maxTextSize = maxSize * density;
        paint.setTextSize(Math.min(paint.getTextSize(), maxTextSize));
        return this;
    }

    /** Fits the text: the largest size up to the maximum at which every line fits the background. */
    public TextSticker b() {
        float size = maxTextSize;
        paint.setTextSize(size);
        if (background != null) {
            while (size > 1 && (widestLine() > background.getIntrinsicWidth() - 2 * PADDING
                    || lineHeight() * lines().length > background.getIntrinsicHeight() - 2 * PADDING)) {
                size -= 1;
                paint.setTextSize(size);
            }
        }
        return this;
    }

    private String[] lines() {
        return text.split("\n");
    }

    private float widestLine() {
        float widest = 0;
        for (String line : lines()) {
            widest = Math.max(widest, paint.measureText(line));
        }
        return widest;
    }

    private float lineHeight() {
        return paint.getFontSpacing();
    }

    @Override
    public int getWidth() {
        return background != null ? background.getIntrinsicWidth() : (int) widestLine() + 2 * PADDING;
    }

    @Override
    public int getHeight() {
        return background != null ? background.getIntrinsicHeight()
                : (int) (lineHeight() * lines().length) + 2 * PADDING;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        if (background != null) {
            background.setBounds(0, 0, getWidth(), getHeight());
            background.draw(canvas);
        }
        float y = PADDING - paint.ascent();
        for (String line : lines()) {
            canvas.drawText(line, PADDING, y, paint);
            y += lineHeight();
        }
        canvas.restore();
    }
}
