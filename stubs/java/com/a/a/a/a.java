package com.a.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Stand-in for the image filter library (no registry serves it): fifteen colour filters, each
 * returning a new bitmap computed pixel by pixel from the input, which is left unchanged.
 */
public class a {

    private interface PixelFilter {
        int apply(int r, int g, int b);
    }

    private static Bitmap filter(Bitmap source, PixelFilter f) {
        int w = source.getWidth(), h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (f.apply(Color.red(p), Color.green(p), Color.blue(p)) & 0xFFFFFF) | (p & 0xFF000000);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    private static int rgb(int r, int g, int b) {
        return Color.rgb(clamp(r), clamp(g), clamp(b));
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }

    private static int contrast(int v, float k) {
        return (int) ((v - 128) * k + 128);
    }

    /** Grey scale. */
    public Bitmap a(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> {
            int y = (r * 299 + g * 587 + b * 114) / 1000;
            return rgb(y, y, y);
        });
    }

    /** Sepia. */
    public Bitmap b(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb((int) (r * .393 + g * .769 + b * .189),
                (int) (r * .349 + g * .686 + b * .168), (int) (r * .272 + g * .534 + b * .131)));
    }

    /** Negative. */
    public Bitmap c(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(255 - r, 255 - g, 255 - b));
    }

    /** Brighter. */
    public Bitmap d(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r + 40, g + 40, b + 40));
    }

    /** Darker. */
    public Bitmap e(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r - 40, g - 40, b - 40));
    }

    /** More contrast. */
    public Bitmap f(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(contrast(r, 1.5f), contrast(g, 1.5f), contrast(b, 1.5f)));
    }

    /** Faded: less contrast. */
    public Bitmap g(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(contrast(r, .6f), contrast(g, .6f), contrast(b, .6f)));
    }

    /** Red tint. */
    public Bitmap h(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r + 60, g, b));
    }

    /** Green tint. */
    public Bitmap i(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r, g + 60, b));
    }

    /** Blue tint. */
    public Bitmap j(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r, g, b + 60));
    }

    /** Warm: more red, less blue. */
    public Bitmap k(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r + 30, g + 10, b - 30));
    }

    /** Posterised to four levels a channel. */
    public Bitmap l(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r / 64 * 85, g / 64 * 85, b / 64 * 85));
    }

    /** Black and white at half brightness. */
    public Bitmap m(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> (r + g + b) / 3 < 128 ? Color.BLACK : Color.WHITE);
    }

    /** Red and blue swapped. */
    public Bitmap n(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(b, g, r));
    }

    /** Solarised: channels above half brightness inverted. */
    public Bitmap o(Context context, Bitmap bitmap) {
        return filter(bitmap, (r, g, b) -> rgb(r < 128 ? r : 255 - r, g < 128 ? g : 255 - g, b < 128 ? b : 255 - b));
    }
}
