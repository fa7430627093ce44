/*
 * blur draws the parent's first child into a bitmap one eighth of its size, blurs it, and shows it
 * stretched over the view, so this view must be added after the content it covers. show and hide
 * animate alpha over 300 ms. shownAlpha keeps the alpha the view had before show made it visible,
 * so hide can restore it once the view is gone.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Full-window overlay showing a blurred copy of what lies beneath it in its parent (the window's
 * decor view): blur() takes the picture, show() fades the overlay in, hide() fades it out.
 */
public class BlurView extends AppCompatImageView {
    private static final int SCALE = 8, RADIUS = 3;
    private float shownAlpha = 1f;

    public BlurView(Context context) {
        super(context);
        setScaleType(ImageView.ScaleType.FIT_XY);
        setVisibility(GONE);
    }

    public void blur() {
        if (!(getParent() instanceof ViewGroup)) return;
        ViewGroup parent = (ViewGroup) getParent();
        View content = parent.getChildAt(0);
        // Nothing happens before layout, while the size is zero, or when this view is itself the
        // parent's first child.
        if (content == null || content == this || content.getWidth() <= 0 || content.getHeight() <= 0) return;
        // Example: content of 1080x1920 gives a 135x240 bitmap; max(1, …) keeps a side shorter
        // than 8 px from becoming 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, content.getWidth() / SCALE), Math.max(1, content.getHeight() / SCALE), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        content.draw(canvas);
        setImageBitmap(boxBlur(bitmap));
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            shownAlpha = getAlpha();
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        // Runs even when the view is already visible, animating it back toward shownAlpha.
        animate().alpha(shownAlpha).setDuration(300).start();
    }

    public void hide() {
        animate().alpha(0f).setDuration(300).withEndAction(() -> {
            setVisibility(GONE);
            setAlpha(shownAlpha);
        }).start();
    }

    /** Two passes (horizontal, vertical) of a box blur over the small bitmap. */
    private static Bitmap boxBlur(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] px = new int[w * h], out = new int[w * h];
        bitmap.getPixels(px, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int a = 0, r = 0, g = 0, b = 0, n = 0;
                    for (int k = -RADIUS; k <= RADIUS; k++) {
                        int xx = pass == 0 ? x + k : x, yy = pass == 0 ? y : y + k;
                        if (xx < 0 || yy < 0 || xx >= w || yy >= h) continue;
                        int c = px[yy * w + xx];
                        a += c >>> 24; r += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; n++;
                    }
                    // Pixels near an edge average fewer neighbours: with radius 3, n is 4 at the
                    // first column and 7 inside.
                    out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
                }
            }
            // The swap makes the vertical pass read the horizontal result; after both passes px
            // holds the final pixels.
            int[] t = px; px = out; out = t;
        }
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
