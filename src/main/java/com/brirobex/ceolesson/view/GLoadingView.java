package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator of the video feed: a thin line that grows from the centre and fades, again and
 * again, while the view is shown.
 */
public class GLoadingView extends View {
    private static final long PERIOD = 800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GLoadingView(Context context) {
        this(context, null);
    }

    public GLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float t = (SystemClock.uptimeMillis() % PERIOD) / (float) PERIOD;
        float half = getWidth() * t / 2, y = getHeight() / 2f;
        paint.setAlpha((int) (255 * (1 - t)));
        canvas.drawLine(getWidth() / 2f - half, y, getWidth() / 2f + half, y, paint);
        if (getVisibility() == VISIBLE) postInvalidateOnAnimation();
    }
}
