/*
 * Builds code entry from one EditText with invisible text and six framed TextViews laid over it.
 * The EditText holds the real text and gets the touches and keyboard, while a TextWatcher copies
 * each character into its box and reports to the listener. setEmpty clears the EditText, and the
 * same watcher then blanks every box.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

/**
 * Input of a 6-digit SMS code: one EditText (child 0, its text drawn by the boxes) under a row of
 * boxes that each show one digit. The listener hears every change and, once all digits are in,
 * the whole code.
 */
public class VerificationCodeView extends FrameLayout {

    public interface OnCodeFinishListener {
        void onTextChange(View view, String content);

        void onComplete(View view, String content);
    }

    /**
     * Sets the box count, the input length filter and the length that counts as complete, so all
     * three stay in step.
     */
    private static final int LENGTH = 6;
    private final EditText input;
    private final TextView[] boxes = new TextView[LENGTH];
    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context) {
        this(context, null);
    }

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float dp = getResources().getDisplayMetrics().density;
        input = new EditText(context);
        input.setId(R.id.code_edit);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter stops the text at six characters, so a pasted longer code keeps only its
        // first six and the boxes never overflow.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        // With transparent text and no cursor, only the boxes' digits show, while the EditText
        // still takes focus and input.
        input.setTextColor(Color.TRANSPARENT);
        input.setCursorVisible(false);
        input.setBackground(null);
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (48 * dp)));
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            box.setTextColor(Color.BLACK);
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) dp, Color.LTGRAY);
            frame.setCornerRadius(4 * dp);
            box.setBackground(frame);
            // Weight 1 on zero width splits the row evenly between the six boxes.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * dp), 1);
            lp.setMargins((int) (4 * dp), 0, (int) (4 * dp), 0);
            row.addView(box, lp);
            boxes[i] = box;
        }
        // the row takes no touches: they reach the EditText below
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String code = s.toString();
                for (int i = 0; i < LENGTH; i++) {
                    // Boxes past the typed length are blanked, so deleting a digit clears its box.
                    boxes[i].setText(i < code.length() ? String.valueOf(code.charAt(i)) : "");
                }
                if (listener != null) {
                    listener.onTextChange(VerificationCodeView.this, code);
                    // onComplete fires each time the text reaches six characters, so editing back
                    // to six calls it again. onTextChange always comes first.
                    if (code.length() == LENGTH) {
                        listener.onComplete(VerificationCodeView.this, code);
                    }
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    /** Clears the code. */
    public void setEmpty() {
        input.setText("");
    }
}
