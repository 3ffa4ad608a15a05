/*
 * Stand-in for BlurBehind (the library is not served). execute() takes a blurred picture of the
 * screen behind and calls back; the next screen's setBackground() shows it, tinted and faded, as
 * its window background.
 */
package com.faradaj.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BlurBehind {
    private static final int SCALE = 8;
    private static BlurBehind instance;
    private Bitmap blurred;
    private int alpha = 255;
    private int filterColor = Color.TRANSPARENT;

    public static synchronized BlurBehind getInstance() {
        if (instance == null) instance = new BlurBehind();
        return instance;
    }

    public void execute(Activity activity, OnBlurCompleteListener listener) {
        View screen = activity.getWindow().getDecorView();
        blurred = null;
        // The screen is drawn and blurred on the calling thread before the callback is posted,
        // unlike the library, which blurs in a background task. A screen that is not laid out yet
        // gives no picture, so the next screen gets only the tint.
        if (screen.getWidth() > 0 && screen.getHeight() > 0) {
            Bitmap small = Bitmap.createBitmap(Math.max(1, screen.getWidth() / SCALE), Math.max(1, screen.getHeight() / SCALE), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(small);
            canvas.scale(1f / SCALE, 1f / SCALE);
            screen.draw(canvas);
            blurred = boxBlur(small, 2);
        }
        new Handler(Looper.getMainLooper()).post(listener::onBlurComplete);
    }

    public BlurBehind withAlpha(int alpha) {
        this.alpha = alpha;
        return this;
    }

    public BlurBehind withFilterColor(int color) {
        this.filterColor = color;
        return this;
    }

    public void setBackground(Activity activity) {
        Drawable tint = new ColorDrawable(filterColor);
        tint.setAlpha(alpha);
        Drawable background = blurred == null ? tint
                : new LayerDrawable(new Drawable[]{new BitmapDrawable(activity.getResources(), blurred), tint});
        activity.getWindow().setBackgroundDrawable(background);
    }

    /** Averages each pixel with its neighbours within the radius, across and then down. */
    private static Bitmap boxBlur(Bitmap source, int radius) {
        int w = source.getWidth(), h = source.getHeight();
        int[] in = new int[w * h], out = new int[w * h];
        source.getPixels(in, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int d = -radius; d <= radius; d++) {
                        int xx = pass == 0 ? x + d : x, yy = pass == 0 ? y : y + d;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = in[yy * w + xx];
                        a += Color.alpha(c); r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++;
                    }
                    out[y * w + x] = Color.argb(a / n, r / n, g / n, b / n);
                }
            }
            int[] t = in; in = out; out = t;
        }
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        result.setPixels(in, 0, w, 0, 0, w, h);
        return result;
    }
}
