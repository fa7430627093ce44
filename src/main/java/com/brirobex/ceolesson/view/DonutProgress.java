/*
 * setMax and setProgress clamp their input and request a redraw. onDraw sizes the stroke and the
 * text from the shorter side, draws a grey full ring, and then draws the coloured arc over it.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top as progress goes from 0 to max, with the percentage in
 * the middle.
 */
public class DonutProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public DonutProgress(Context context) {
        this(context, null);
    }

    public DonutProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        // At least 1, so the divisions in onDraw never divide by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        // The stroke is centred on the oval's edge, so insetting by a full stroke width leaves
        // half a stroke of margin.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(0xFF2DC4B9);
        // Example: progress 25 of max 100 sweeps 90 degrees, from -90 (twelve o'clock) to 0 (three
        // o'clock).
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextSize(Math.min(getWidth(), getHeight()) / 4f);
        // Integer division rounds down: progress 2 of max 3 shows 66%.
        String text = progress * 100 / max + "%";
        // Subtracting the mean of ascent and descent centres the glyphs on the view's midline.
        canvas.drawText(text, (getWidth() - paint.measureText(text)) / 2f,
                getHeight() / 2f - (paint.ascent() + paint.descent()) / 2f, paint);
    }
}
