/*
 * Draws an animated pill-shaped on/off switch that moves through four states: off, moving toward
 * on, moving toward off, and on. A tap in a resting state first moves to the matching in-between
 * state. toggleSwitch then raises the animation counters, and refreshState records both the
 * previous and the new state. onDraw reads that state pair and the counters, lowers each counter
 * every frame, and keeps redrawing until both reach zero. onSizeChanged computes the geometry
 * fields from the view size, so it must run before the first draw; isOpened holds the logical
 * value and is the only thing saved across instance state.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class SwitchButton extends View {
    /* represent for clicking 'Off' */
    public static final int STATE_SWITCH_OFF = 1;

    /* represent for animating to 'On' */
    public static final int STATE_SWITCH_OFF2 = 2;

    /* represent for clicking 'On' */
    public static final int STATE_SWITCH_ON = 4;

    /* represent for animating to 'Off' */
    public static final int STATE_SWITCH_ON2 = 3;
    /**
     * With factor 2, getInterpolation returns the input to the fourth power, so counters 0.9, 0.5
     * and 0.1 map to about 0.656, 0.063 and 0.0001. Motion is therefore fast at first and slows as
     * a counter nears zero.
     */
    private final AccelerateInterpolator aInterpolator = new AccelerateInterpolator(2.0F);
    /**
     * bPath is rebuilt every frame by calcBPath, while sPath is built once in onSizeChanged.
     * bRectF is shared: its top and bottom are set in onSizeChanged, and calcBPath rewrites only
     * its left and right.
     */
    private final Path bPath = new Path();
    private final RectF bRectF = new RectF();
    private final Path sPath = new Path();
    /**
     * Knob geometry in pixels. Each *LeftX field is the knob's left edge for one state; both off
     * positions are 0 and bOn2LeftX sits bOffset short of bOnLeftX.
     */
    private float bAnim, bBottom, bLeft, bOffset, bOff2LeftX, bOffLeftX, bOn2LeftX, bOnLeftX, bRadius, bRight, bWidth;
    private float bStrokeWidth, bTop;
    private boolean isOpened = false;
    /**
     * Together with state, this gives the transition that calcBTranslate animates; it starts as
     * off.
     */
    private int lastState = 1;

    /**
     * Called after a tap has moved the switch to its final state. This default passes that resting
     * state back into toggleSwitch, which raises both counters again and leaves lastState equal to
     * state.
     */
    private OnStateChangedListener listener = new OnStateChangedListener() {

        @Override
        public void toggleToOff(View view) {
            SwitchButton.this.toggleSwitch(SwitchButton.STATE_SWITCH_OFF);
        }

        @Override
        public void toggleToOn(View view) {
            SwitchButton.this.toggleSwitch(SwitchButton.STATE_SWITCH_ON);
        }
    };
    private int mHeight;
    private int mWidth;
    /**
     * sAnim drives the track overlay and bAnim drives the knob; each is set to 1 and counts down
     * to 0 in onDraw.
     */
    private float sAnim, sBottom;
    private float sCenterX, sCenterY;
    private float sHeight;
    private float sLeft, sRight, sScale;
    private float sTop;
    private float sWidth;
    private RadialGradient shadowGradient;
    private float shadowHeight;
    private int state = 1;
    private final Paint paint = new Paint();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(final Context context, AttributeSet attrs) {
        super(context, attrs);
        // 1 is View.LAYER_TYPE_SOFTWARE, so the view is drawn into a software layer.
        setLayerType(1, null);
    }

    /**
     * The knob outline is a left half-circle at rest joined to a right half-circle shifted right
     * by bOffset * ratio. Ratio 0 gives a circle, and ratio 1 stretches it into a pill bOffset
     * wider; the half-stroke inset keeps the outline stroke inside bLeft..bRight.
     */
    private void calcBPath(float ratio) {
        this.bPath.reset();
        this.bRectF.left = (this.bLeft + this.bStrokeWidth / 2.0F);
        this.bRectF.right = (this.bRight - this.bStrokeWidth / 2.0F);
        this.bPath.arcTo(this.bRectF, 90.0F, 180.0F);
        this.bRectF.left = (this.bLeft + this.bOffset * ratio + this.bStrokeWidth / 2.0F);
        this.bRectF.right = (this.bRight + this.bOffset * ratio - this.bStrokeWidth / 2.0F);
        this.bPath.arcTo(this.bRectF, 270.0F, 180.0F);
        this.bPath.close();
    }

    /**
     * Picks a start and end left edge from state minus lastState, then the current state, and
     * blends them by ratio, which falls from near 1 to 0; the result is relative to bOffLeftX.
     * Example: after a tap from off, state 4 and lastState 2 give case 2. With bOnLeftX 81.7 and
     * ratio 0.656, the knob sits at about 28.1 and reaches 81.7 when ratio hits 0.
     */
    private float calcBTranslate(float ratio) {
        float bTranslateX = 0.0F;
        // Any pair not listed leaves bTranslateX at 0.
        switch (this.state - this.lastState) {
            case -3:
                bTranslateX = this.bOffLeftX + (this.bOnLeftX - this.bOffLeftX) * ratio;
                break;
            case -2:
                switch (this.state) {
                    case 1:
                        bTranslateX = this.bOffLeftX + (this.bOn2LeftX - this.bOffLeftX) * ratio;
                        break;
                    case 2:
                        bTranslateX = this.bOff2LeftX + (this.bOnLeftX - this.bOff2LeftX) * ratio;
                        break;
                }
                break;
            case -1:
                switch (this.state) {
                    case 1:
                        bTranslateX = this.bOffLeftX + (this.bOff2LeftX - this.bOffLeftX) * ratio;
                        break;
                    case 3:
                        bTranslateX = this.bOn2LeftX + (this.bOnLeftX - this.bOn2LeftX) * ratio;
                        break;
                }
                break;
            case 0:
                switch (this.state) {
                    case 1:
                        bTranslateX = this.bOffLeftX;
                        break;
                    case 2:
                        bTranslateX = this.bOff2LeftX;
                        break;
                    case 3:
                        bTranslateX = this.bOn2LeftX;
                        break;
                    case 4:
                        bTranslateX = this.bOnLeftX;
                        break;
                }
                break;
            case 1:
                switch (this.state) {
                    case 2:
                        bTranslateX = this.bOff2LeftX - (this.bOff2LeftX - this.bOffLeftX) * ratio;
                        break;
                    case 4:
                        bTranslateX = this.bOnLeftX - (this.bOnLeftX - this.bOn2LeftX) * ratio;
                        break;
                }
                break;
            case 2:
                switch (this.state) {
                    case 4:
                        bTranslateX = this.bOnLeftX - (this.bOnLeftX - this.bOff2LeftX) * ratio;
                        break;
                }
                break;
            case 3:
                bTranslateX = this.bOnLeftX - (this.bOnLeftX - this.bOffLeftX) * ratio;
                break;
        }
        return bTranslateX - this.bOffLeftX;
    }

    /**
     * isOpened changes only on arrival at a resting state; the in-between states leave it alone.
     * postInvalidate lets this run off the UI thread.
     */
    private void refreshState(int state) {
        if ((!this.isOpened) && (state == STATE_SWITCH_ON)) {
            this.isOpened = true;
        } else if ((this.isOpened) && (state == STATE_SWITCH_OFF)) {
            this.isOpened = false;
        }
        this.lastState = this.state;
        this.state = state;
        postInvalidate();
    }

    public boolean isOpened() {
        return this.isOpened;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        this.paint.setAntiAlias(true);

        // isOn covers the on state and the state moving toward off, so the track keeps its on
        // color until the switch reaches off.
        boolean isOn = (this.state == STATE_SWITCH_ON) || (this.state == STATE_SWITCH_ON2);

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(isOn ? 0xFFF0BF7D : 0xFFE3E3E3);
        canvas.drawPath(this.sPath, this.paint);

        // Each drawn frame lowers both counters by 0.1, clamped at 0, so a run from 1 lasts about
        // ten frames. The decrement happens before drawing, so the first frame already uses 0.9.
        this.sAnim = (this.sAnim - 0.1F > 0.0F ? this.sAnim - 0.1F : 0.0F);
        this.bAnim = (this.bAnim - 0.1F > 0.0F ? this.bAnim - 0.1F : 0.0F);
        float sInterpolatedValue = this.aInterpolator.getInterpolation(this.sAnim);
        float bInterpolatedValue = this.aInterpolator.getInterpolation(this.bAnim);

        // The white overlay covers the track. At rest while off, it is drawn at sScale, leaving a
        // grey rim; at rest while on, its scale is 0, so the colored track shows. Its pivot slides
        // toward the knob's on-position center, so the overlay grows out of, or shrinks into, that
        // point.
        float sFactor = isOn ? sInterpolatedValue : 1.0F - sInterpolatedValue;
        float scale = this.sScale * sFactor;
        float translateX = (this.bOnLeftX + this.bRadius - this.sCenterX) * (isOn ? 1.0F - sInterpolatedValue : sInterpolatedValue);
        canvas.save();
        canvas.scale(scale, scale, this.sCenterX + translateX, this.sCenterY);
        this.paint.setColor(-1);
        canvas.drawPath(this.sPath, this.paint);
        canvas.restore();
        canvas.save();
        // The shadow copy of the knob is drawn shadowHeight lower with the radial gradient. The
        // canvas then moves back up and scales by 0.98 about the knob center for the white body
        // and its outline.
        canvas.translate(calcBTranslate(bInterpolatedValue), this.shadowHeight);
        boolean usingOffAnim = (this.state == STATE_SWITCH_ON2) || (this.state == STATE_SWITCH_OFF2);
        // In the in-between states the stretch ratio is inverted.
        calcBPath(usingOffAnim ? 1.0F - bInterpolatedValue : bInterpolatedValue);

        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(0xFF333333);
        this.paint.setShader(this.shadowGradient);
        canvas.drawPath(this.bPath, this.paint);
        // The shader is cleared so the following fills use plain colors.
        this.paint.setShader(null);
        canvas.translate(0.0F, -this.shadowHeight);
        canvas.scale(0.98F, 0.98F, this.bWidth / 2.0F, this.bWidth / 2.0F);
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(-1);
        canvas.drawPath(this.bPath, this.paint);

        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(this.bStrokeWidth * 0.5F);
        this.paint.setColor(isOn ? 0xFFF0BF7D : 0xFFBFBFBF);
        canvas.drawPath(this.bPath, this.paint);

        canvas.restore();
        // Resetting the paint wipes every setting each frame, which is why anti-aliasing and style
        // are set again on the next draw.
        this.paint.reset();

        // Redrawing continues until both counters reach zero.
        if ((this.sAnim > 0.0F) || (this.bAnim > 0.0F)) {
            invalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specWidthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        // The height is always 65% of the given width, regardless of the height spec; for example,
        // width 200 gives height 130.
        int specHeightSize = (int) (specWidthSize * 0.65F);
        setMeasuredDimension(specWidthSize, specHeightSize);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.isOpened = savedState.isOpened;
        // Restores to the resting state matching isOpened; lastState keeps its prior value.
        this.state = (this.isOpened ? 4 : 1);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.isOpened = this.isOpened;
        return ss;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        this.mWidth = w;
        this.mHeight = h;

        // Worked example for 200x130: sBottom 118.3, shadowHeight 11.7, bWidth 118.3, bRadius
        // 56.19, bOffset 11.24, bStrokeWidth 5.915, bOnLeftX 81.7, sScale 0.95.
        float smallBorderWidth = 0.91F;

        this.sTop = 0.0F;
        this.sLeft = 0.0F;
        this.sRight = this.mWidth;
        this.sBottom = (this.mHeight * smallBorderWidth);
        this.sWidth = (this.sRight - this.sLeft);
        this.sHeight = (this.sBottom - this.sTop);
        this.sCenterX = ((this.sLeft + this.sRight) / 2.0F);
        this.sCenterY = ((this.sTop + this.sBottom) / 2.0F);
        this.shadowHeight = (this.mHeight - this.sBottom);

        this.bTop = sTop;
        this.bLeft = 0.0F;
        this.bBottom = sBottom;
        // The knob's bounding square has sides equal to the track height.
        this.bRight = sBottom;
        this.bWidth = (this.bBottom - this.bTop);
        float bigBorderWidth = this.bWidth / 2.0F * 0.95F;
        this.bRadius = bigBorderWidth;
        this.bOffset = (bigBorderWidth * 0.2F);
        // This equals 5% of bWidth. Because bWidth equals sHeight, sScale below is 0.95 for any
        // size.
        this.bStrokeWidth = ((this.bWidth / 2.0F - this.bRadius) * 2.0F);

        this.bOnLeftX = (this.sWidth - this.bWidth);
        this.bOn2LeftX = (this.bOnLeftX - this.bOffset);
        this.bOffLeftX = 0.0F;
        this.bOff2LeftX = 0.0F;
        this.sScale = (1.0F - this.bStrokeWidth / this.sHeight);
        this.sPath.reset();
        // The track is two half-circles drawn in sBottom-sized squares at each end, joined by
        // close().
        RectF sRectF = new RectF(this.sLeft, this.sTop, this.sBottom, this.sBottom);
        this.sPath.arcTo(sRectF, 90.0F, 180.0F);
        sRectF.left = (this.sRight - this.sBottom);
        sRectF.right = this.sRight;
        this.sPath.arcTo(sRectF, 270.0F, 180.0F);
        this.sPath.close();

        this.bRectF.left = this.bLeft;
        this.bRectF.right = this.bRight;
        this.bRectF.top = (this.bTop + this.bStrokeWidth / 2.0F);
        this.bRectF.bottom = (this.bBottom - this.bStrokeWidth / 2.0F);

        // The gradient fades from opaque black at the knob center to transparent at its edge.
        this.shadowGradient = new RadialGradient(this.bWidth / 2.0F, this.bWidth / 2.0F, this.bWidth / 2.0F, -16777216, 0, Shader.TileMode.CLAMP);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Touches are passed to super while the switch is in an in-between state or while both
        // counters are nonzero.
        if (((this.state != STATE_SWITCH_ON) && (this.state != STATE_SWITCH_OFF)) || (this.sAnim * this.bAnim != 0.0F)) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the later up event coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
                // A tap first moves to the in-between state and raises bAnim, then finishes at the
                // opposite resting state. For example, off becomes off2 then on, which leaves
                // lastState at 2.
                this.lastState = this.state;
                if (this.state == STATE_SWITCH_OFF) {
                    refreshState(STATE_SWITCH_OFF2);
                } else if (this.state == STATE_SWITCH_ON) {
                    refreshState(STATE_SWITCH_ON2);
                }
                this.bAnim = 1.0F;
                invalidate();
                if (this.state == STATE_SWITCH_OFF2) {
                    toggleSwitch(STATE_SWITCH_ON);
                    this.listener.toggleToOn(this);
                } else if (this.state == STATE_SWITCH_ON2) {
                    toggleSwitch(STATE_SWITCH_OFF);
                    this.listener.toggleToOff(this);
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    /**
     * A null listener is rejected, so the field is never null.
     */
    public void setOnStateChangedListener(OnStateChangedListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("empty listener");
        }
        this.listener = listener;
    }

    /**
     * No counters are raised here, so unless an animation is still running, the next frame draws
     * the final position directly.
     */
    public void setOpened(boolean opened) {
        refreshState(opened ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
    }

    /**
     * isOpened is set at once; the visual change follows 300 ms later on the UI thread, and the
     * listener is not called.
     */
    public void toggleSwitch(final boolean isOpened) {
        this.isOpened = isOpened;
        postDelayed(new Runnable() {
            @Override
            public void run() {
                SwitchButton.this.toggleSwitch(isOpened ? SwitchButton.STATE_SWITCH_ON : SwitchButton.STATE_SWITCH_OFF);
            }
        }, 300L);
    }

    /**
     * Only resting states are accepted. sAnim is raised only when the switch crosses from the
     * opposite side, while bAnim is always raised.
     */
    private synchronized void toggleSwitch(final int state) {
        if ((state == STATE_SWITCH_ON) || (state == STATE_SWITCH_OFF)) {
            if (((state == STATE_SWITCH_ON) && ((this.lastState == STATE_SWITCH_OFF) || (this.lastState == STATE_SWITCH_OFF2))) ||
                    ((state == STATE_SWITCH_OFF) && ((this.lastState == STATE_SWITCH_ON) || (this.lastState == STATE_SWITCH_ON2)))) {
                this.sAnim = 1.0F;
            }
            this.bAnim = 1.0F;
            refreshState(state);
        }
    }

    /**
     * Only isOpened is saved, written as 1 or 0.
     */
    public static final class SavedState
            extends View.BaseSavedState {
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private boolean isOpened;

        private SavedState(Parcel source) {
            super(source);
            this.isOpened = (1 == source.readInt());
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.isOpened ? 1 : 0);
        }
    }

    /**
     * Called after a tap has completed a toggle, with this view as the argument.
     */
    public static abstract interface OnStateChangedListener {
        public abstract void toggleToOff(View paramView);

        public abstract void toggleToOn(View paramView);
    }
}
