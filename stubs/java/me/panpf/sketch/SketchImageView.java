// Stand-in for Sketch's SketchImageView: an ImageView that displayImage()s a file path, file:// or content:// URI
// or http(s) URL (decoded off the main thread, scaled down to at most the screen size) and, with
// setZoomEnabled(true), zooms by pinch or double tap and pans while zoomed.
package me.panpf.sketch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Each displayImage call reads and decodes its source again: this stub keeps no memory or disk
 * cache, whereas Sketch caches both downloaded files and decoded bitmaps.
 */
public class SketchImageView extends ImageView {
    private boolean zoomEnabled, gestured;
    private String uri;
    private float scale = 1f;
    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public SketchImageView(Context context) {
        super(context);
    }

    public SketchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SketchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void displayImage(String uri) {
        this.uri = uri;
        int max = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                byte[] data = read(uri);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(data, 0, data.length, options);
                options.inJustDecodeBounds = false;
                while (options.outWidth / options.inSampleSize > max * 2 || options.outHeight / options.inSampleSize > max * 2) {
                    options.inSampleSize = Math.max(options.inSampleSize * 2, 2);
                }
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
            } catch (Exception ignored) {
            }
            Bitmap result = bitmap;
            post(() -> {
                // A failed load shows nothing and leaves the previous image in place, since this
                // stub has no loading or error drawables like Sketch's display options.
                if (result != null && uri.equals(this.uri)) setImageBitmap(result);
            });
        }).start();
    }

    private byte[] read(String uri) throws Exception {
        InputStream in;
        if (uri.startsWith("http://") || uri.startsWith("https://")) in = new URL(uri).openStream();
        else if (uri.startsWith("content://") || uri.startsWith("file://")) in = getContext().getContentResolver().openInputStream(Uri.parse(uri));
        else in = new java.io.FileInputStream(uri);
        try (InputStream stream = in; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[16384];
            for (int n; (n = stream.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    public void setZoomEnabled(boolean enabled) {
        zoomEnabled = enabled;
        if (enabled && scaleDetector == null) {
            scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    return true;
                }
            });
            gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    zoomBy(scale > 1.01f ? 1f / scale : 2f, e.getX(), e.getY());
                    gestured = true;
                    return true;
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    if (scale <= 1.01f) return false;
                    // Panning follows the drag only and stops with the finger, with no fling,
                    // unlike Sketch's zoomer.
                    matrix.postTranslate(-distanceX, -distanceY);
                    gestured = true;
                    applyMatrix();
                    return true;
                }
            });
        }
        resetZoom();
    }

    public boolean isZoomEnabled() {
        return zoomEnabled;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetZoom();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetZoom();
    }

    private void resetZoom() {
        scale = 1f;
        Drawable drawable = getDrawable();
        if (!zoomEnabled || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            if (zoomEnabled) setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setScaleType(ScaleType.MATRIX);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float x, float y) {
        float target = Math.max(1f, Math.min(scale * factor, 4f));
        if (target == 1f) {
            resetZoom();
            return;
        }
        matrix.postScale(target / scale, target / scale, x, y);
        scale = target;
        gestured = true;
        applyMatrix();
    }

    private void applyMatrix() {
        if (getScaleType() == ScaleType.MATRIX) setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!zoomEnabled || scaleDetector == null) return super.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) gestured = false;
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (gestured || scaleDetector.isInProgress()) {
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
