/*
 * Draws a wheel picker by hand. setItems copies the list and clamps the index, and onMeasure sizes
 * the view to 2*offset+1 rows. onDraw places rows around the centre from the selected index plus
 * the unsettled drag held in scroll. Touch moves add to scroll; on release the drag is rounded to
 * whole rows, the new index is wrapped or clamped, scroll returns to zero and the listener hears
 * of any change.
 */
package com.brirobex.commonview.pictimeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the selected one sits in the middle between two divider lines,
 * offset items show above and below it. Dragging turns the wheel; on release it settles on the
 * nearest item and tells the listener. Without cycling it stops at the first and last item.
 */
public class WheelView extends View {

    /** The divider lines around the selected item. */
    public static class Config {
        public boolean visible = true;
        public int color = 0xFFDDDDDD;
        public float thick = 1f;
    }

    public interface OnItemSelectListener {
        void onItemSelected(int index);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<String>();
    private String label = "";
    private int selected;
    private int offset = 2;
    private float lineSpace = 2f;
    private int textPadding;
    private float textSizePx;
    private int normalColor = 0xFF999999, selectedColor = 0xFF333333;
    private Config divider = new Config();
    private boolean cycleDisable;
    private boolean autoFit = true;
    private boolean useWeight;
    private OnItemSelectListener listener;
    /**
     * dragY is the last finger Y. scroll is the drag in pixels not yet turned into a selection
     * change, and it is positive when the wheel is pulled down.
     */
    private float dragY, scroll;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextSize(16);
    }

    public void setItems(List<String> items, int index, String label) {
        this.items = items != null ? new ArrayList<String>(items) : new ArrayList<String>();
        this.label = label != null ? label : "";
        // An out-of-range index is clamped, e.g. 9 on a list of 5 selects 4 and -1 selects 0; an
        // empty list keeps 0.
        selected = this.items.isEmpty() ? 0 : Math.max(0, Math.min(index, this.items.size() - 1));
        scroll = 0;
        requestLayout();
        invalidate();
    }

    public int getSelectedIndex() {
        return selected;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    public void setLineSpaceMultiplier(float multiplier) {
        // Row height is text size times this, so values under 1 are raised to 1 to keep rows from
        // overlapping.
        lineSpace = Math.max(1f, multiplier);
        requestLayout();
    }

    public void setTextPadding(int padding) {
        textPadding = Math.max(0, padding);
    }

    /** Size in sp. */
    public void setTextSize(int sp) {
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    public void setTextColor(int normal, int selected) {
        normalColor = normal;
        selectedColor = selected;
        invalidate();
    }

    public void setDividerConfig(Config config) {
        divider = config != null ? config : new Config();
        invalidate();
    }

    /** Items shown on each side of the selected one. */
    public void setOffset(int offset) {
        this.offset = Math.max(1, offset);
        requestLayout();
    }

    public void setCycleDisable(boolean disable) {
        cycleDisable = disable;
    }

    /** Labels go with each item when true, else the label is drawn once beside the selected item. */
    public void setUseWeight(boolean useWeight) {
        this.useWeight = useWeight;
    }

    /** Shrinks the text of items too wide for the wheel. */
    public void setTextSizeAutoFit(boolean autoFit) {
        this.autoFit = autoFit;
    }

    private float itemHeight() {
        return textSizePx * lineSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With offset 2, 16sp at density 3 (48px) and multiplier 2, rows are 96px and the wanted
        // height is 5*96 = 480px.
        int h = (int) (itemHeight() * (offset * 2 + 1));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    private int indexAt(int i) {
        int n = items.size();
        if (cycleDisable) {
            // Without cycling, indexes past either end map to -1, which onDraw skips, leaving
            // blank rows.
            return i >= 0 && i < n ? i : -1;
        }
        // Only reached with a non-empty list, since onDraw and onTouchEvent return early
        // otherwise. Wraps both ways: with 5 items, -1 maps to 4 and 7 maps to 2.
        return ((i % n) + n) % n;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty()) {
            return;
        }
        float ih = itemHeight(), centerY = getHeight() / 2f;
        // Whole rows already dragged past: with 96px rows, a scroll of 150 rounds to shift 2, so
        // the item shown in the middle is two before selected.
        int shift = Math.round(scroll / ih);
        // One extra row beyond offset on each side fills the space that opens while a row slides
        // in.
        for (int k = -offset - 1; k <= offset + 1; k++) {
            int index = indexAt(selected - shift + k);
            if (index < 0) {
                continue;
            }
            // The leftover scroll - shift*ih stays within half a row, e.g. 150 - 192 = -42px, so
            // rows slide smoothly between whole-row steps.
            float y = centerY + (k * ih) + (scroll - shift * ih);
            boolean isSelected = k == 0;
            String text = items.get(index) + (useWeight || isSelected ? label : "");
            paint.setTextSize(textSizePx);
            float width = paint.measureText(text), room = getWidth() - 2 * textPadding;
            if (autoFit && width > room && room > 0) {
                // Scales the font by room/width, e.g. 300px of text in 240px of room is drawn at
                // 0.8 of the size.
                paint.setTextSize(textSizePx * room / width);
                width = paint.measureText(text);
            }
            paint.setColor(isSelected ? selectedColor : normalColor);
            // Alpha drops by 50 per row away from the centre but not below 60: 205 at one row, 155
            // at two, 105 at three and 60 from four on.
            paint.setAlpha(isSelected ? 255 : Math.max(60, 255 - Math.abs(k) * 50));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting half of ascent plus descent centres the glyphs vertically on y.
            canvas.drawText(text, (getWidth() - width) / 2f, y - (fm.ascent + fm.descent) / 2f, paint);
        }
        if (divider.visible) {
            paint.setColor(divider.color);
            paint.setStrokeWidth(divider.thick);
            canvas.drawLine(0, centerY - ih / 2, getWidth(), centerY - ih / 2, paint);
            canvas.drawLine(0, centerY + ih / 2, getWidth(), centerY + ih / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                scroll += event.getY() - dragY;
                dragY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Uses the same rounding as onDraw, so the item settled on is the one last drawn
                // in the middle.
                int target = selected - Math.round(scroll / itemHeight());
                // Without cycling, a long drag stops at the first or last item instead of
                // selecting nothing.
                int index = cycleDisable ? Math.max(0, Math.min(target, items.size() - 1)) : indexAt(target);
                scroll = 0;
                invalidate();
                // The listener hears only real changes; a drag back to the same item is silent.
                if (index != selected) {
                    selected = index;
                    if (listener != null) {
                        listener.onItemSelected(index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
