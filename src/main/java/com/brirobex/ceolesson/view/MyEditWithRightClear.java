/*
 * An EditText that shows a clear drawable on the right while it holds text, and empties the text
 * when that area is tapped. setEditTextDrawable reapplies the drawables on every text change. The
 * overridden setCompoundDrawables records the left drawable every time and the right one only when
 * non-null, so hiding it for empty text does not lose it. hideRightClear and showRightClear switch
 * the clear icon off and on, using tempRight to hold the hidden drawable, and window detach and
 * attach park both drawables in the saved fields.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import xtom.frame.R;

public class MyEditWithRightClear extends EditText {
    private Drawable dRight;
    private Drawable dLeft;
    private Drawable tempRight;
    private Rect rBounds;
    private final String TAG = "MyEditText";
    private boolean isHideRightClearEnable = false;
    private boolean hasdeal = false;
    private Drawable savedRight;
    private Drawable savedLeft;

    public MyEditWithRightClear(Context context) {
        super(context);
        initEditText();
    }


    public MyEditWithRightClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initEditText();
    }


    private void initEditText() {
        setEditTextDrawable();
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setEditTextDrawable();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable text) {

            }
        });
    }


    public void hideRightClear() {
        this.isHideRightClearEnable = true;
        // Because the override records left unconditionally, this also drops the left drawable,
        // while dRight is kept and moved to tempRight.
        this.setCompoundDrawables(null, null, null, null);
        if (this.dRight != null) {
            tempRight = this.dRight;
            this.dRight = null;
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Both drawables are parked while detached; onAttachedToWindow brings the right one back
        // only if the clear icon is not hidden.
        savedRight = dRight;
        savedLeft = dLeft;
        dRight = null;
        dLeft = null;
        rBounds = null;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (dRight == null && !isHideRightClearEnable) {
            dRight = savedRight;
        }
        if (dLeft == null) {
            dLeft = savedLeft;
        }
        savedRight = null;
        savedLeft = null;
        setEditTextDrawable();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (null != this.dRight && event.getAction() == MotionEvent.ACTION_UP) {
            int eventX = (int) event.getX();
            int eventY = (int) event.getY();
            this.rBounds = this.dRight.getBounds();
            // The hit area runs from the width minus the drawable's right bound and both paddings
            // to the right edge, e.g. width 500, bound 40 and paddings 10 + 10 give x >= 440; the
            // event is turned into a cancel so super does not handle it as a normal release.
            if (eventX >= (this.getWidth() - this.rBounds.right - this.getPaddingLeft() - this.getPaddingRight())
                    && (eventX <= this.getWidth()) && (eventY >= 0) && (eventY <= this.getHeight())) {
                this.setText("");
                event.setAction(MotionEvent.ACTION_CANCEL);
            }

        }
        return super.onTouchEvent(event);
    }


    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        // A null right is ignored so the stored clear drawable survives calls that hide it for
        // empty text.
        if (right != null) {
            this.dRight = right;
        }
        this.dLeft = left;
        super.setCompoundDrawables(left, top, right, bottom);
    }


    public void setEditTextDrawable() {

        if (this.getText().toString().length() == 0) {
            this.setCompoundDrawables(this.dLeft, null, null, null);
        } else {
            this.setCompoundDrawables(this.dLeft, null, this.dRight, null);
        }

    }


    /**
     * Only sets the flag; the drawables do not change until the next attach.
     */
    public void setHideRightClearEnable(boolean isHideRightClearEnable) {
        this.isHideRightClearEnable = isHideRightClearEnable;
    }


    public void showRightClear() {
        this.isHideRightClearEnable = false;
        if (this.tempRight != null) {
            this.dRight = this.tempRight;
        } else {
            // When nothing was hidden earlier, the default delete image is loaded and given its
            // intrinsic size as bounds.
            this.dRight = this
                    .getResources()
                    .getDrawable(
                            R.drawable.delete_img);
            this.dRight.setBounds(0, 0, this.dRight.getIntrinsicWidth(),
                    this.dRight.getIntrinsicHeight());

        }
        // Passing null on the left clears dLeft through the override.
        this.setCompoundDrawables(null, null, dRight, null);
    }

}
