/*
 * A TextView that breaks and draws its text itself, one character at a time, so that each line is
 * stretched to fill the width. After each setText, onLayout splits the text on newlines and calc
 * breaks every paragraph into lines, recording each paragraph's last line in tailLines. A hidden
 * TextView of the same size and width supplies the line height, and the height is reset after
 * layout when the line count differs or exceeds maxLines. onDraw spreads leftover width between
 * characters except on paragraph tails, can hide the end of the third line, and with isIndex draws
 * a tag bitmap whose rectangle onTouchEvent tests to report taps.
 */
package com.brirobex.ceolesson.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.brirobex.ceolesson.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.LogUtil;

/**
 * 自定义TextView，将文字均匀铺满控件宽度
 *
 */

public class MyAlignTextView extends AppCompatTextView {

    private int width;  // 控件宽度
    private float textLineSpaceExtra = 0;
    /**
     * Lines built by calc in drawing order; an empty paragraph contributes a single "\n" entry.
     */
    private List<String> lines = new ArrayList<String>();
    /**
     * Indexes into lines of each paragraph's last line, which onDraw never stretches.
     */
    private List<Integer> tailLines = new ArrayList<>();
    /**
     * Set by setText and cleared after onLayout recomputes, so lines are rebuilt once per text
     * rather than on every layout.
     */
    private boolean firstCalc = true;
    private float lineSpacingMultiplier = 1.0f;
    private float lineSpacingAdd = 0f;
    private int originalHeight = 0;
    private int originalLineCount = 0;
    /**
     * Per-line height taken as the hidden TextView's height divided by its line count, e.g. 300 /
     * 5 = 60.
     */
    private float textHeight;
    private int originalPaddingBottom = 0;
    /**
     * Set true in onLayout and cleared by the next setPadding, which then keeps the old
     * originalPaddingBottom.
     */
    private boolean setPaddingFromMe = false;
    private boolean isIndex = false;
    /**
     * Becomes 1 when the tag bitmap wraps to its own line, adding a line to updateHeight's count.
     */
    private int extraline = 0;
    /**
     * Where the tag bitmap was last drawn, in view coordinates; while still empty the strict
     * comparisons in onTouchEvent can never match it.
     */
    private Rect indexTag = new Rect();
    private boolean moreThanThree = false;

    public MyAlignTextView(Context context) {
        super(context);
        setTextIsSelectable(false);
    }

    public void setMoreThree(boolean moreThree) {
        moreThanThree = moreThree;
        invalidate();
    }

    /**
     * The extra tag line is added only in the branch that is not capped, e.g. 4 lines with
     * maxLines 3 give 3, and 2 lines with a wrapped tag give 3; it uses getLineHeight, not
     * textHeight.
     */
    private void updateHeight(){
        //将高度修改到适应行高，行数超过最大行时取maxlines的值
        setHeight(getLineHeight()*(lines.size()>getMaxLines()?getMaxLines():lines.size()+extraline));
    }

    /**
     * Splits one paragraph into lines. The first line is seeded with linecharnum chars, using
     * the width of "中" as an estimate, then grows one char at a time, measured from start. With
     * width 600 and "中" at 40px, linecharnum is 15. An empty paragraph adds a "\n" line and no
     * tail index.
     */
    private void calc(Paint paint, String text) {
        if (text.length() == 0) {
            lines.add("\n");
            return;
        }
        float oneh = paint.measureText("中");
        int linecharnum = (int) (width / oneh);
        // Math.max keeps at least one character in the seed when the width is narrower than one
        // "中".
        StringBuilder sb = new StringBuilder(text.substring(0, Math.min(Math.max(linecharnum, 1), text.length())));
        int start = 0;
        int startIndex = Math.max(linecharnum, 1);
        for (int i = startIndex; i < text.length(); i++) {
            float width1 = paint.measureText(text.substring(start, i + 1));
            if (width1 > width) {
                // Any of the four listed marks stays on the current line even though it overflows,
                // but only when the paragraph is estimated at under two lines wide.
                if (this.isFuhao(text.charAt(i)) && text.length() * oneh < width * 2) {
                    sb.append(text.charAt(i));
                    continue;
                }
                lines.add(sb.toString());
                sb = new StringBuilder();
                // If what remains fits the estimate, e.g. 15 or fewer characters, it becomes the
                // final line without measuring.
                if (text.length() - i <= linecharnum) {
                    lines.add(text.substring(i));
                    break;
                }
                start = i;
                // Otherwise the next line is seeded with linecharnum characters and the loop jumps
                // past them; this stays in range because more than linecharnum characters remain.
                sb.append(text.substring(start, i + linecharnum));
                i = i + linecharnum - 1;
            } else {
                sb.append(text.charAt(i));
            }

        }

        if (sb.length() > 0) {
            lines.add(sb.toString());
        }
        // Records the paragraph's last line for onDraw's no-stretch rule.
        tailLines.add(lines.size() - 1);
    }

    /**
     * 用一个同样字号、同样宽度的隐形TextView测量原始行数和高度
     */
    private void measureTextViewHeight(String content, float textSize, int width) {
        TextView textView = new TextView(getContext());
        textView.setText(content);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // 使用 measure 方法计算尺寸
        textView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // These two values feed textHeight in onLayout; a count of 0 would leave that division
        // undefined.
        originalLineCount = textView.getLineCount();
        originalHeight = textView.getMeasuredHeight();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDraw(Canvas canvas) {
        TextPaint textPaint = this.getPaint();
        //设置颜色
        textPaint.setColor(getCurrentTextColor());
        textPaint.drawableState = this.getDrawableState();
        // Width is measured here and then reduced by the horizontal padding below before it is
        // used for spacing.
        width = this.getMeasuredWidth();

        float textSize = this.getTextSize();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Starts from the text size and subtracts the font's extra room above the ascent and below
        // the descent.
        float drawY = textSize - (fm.bottom - fm.descent + fm.ascent - fm.top);
        //未设置该gravity标志位时，将基线往行高中间调整
        if ((getGravity() & 0x1000) == 0) {
            drawY += (textHeight - drawY) / 2;
        }

        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        width = width - paddingLeft - paddingRight;
        for (int i = 0; i < lines.size(); i++) {
            float top = drawY + (i * textHeight);
            final String oneline = lines.get(i);
            LogUtil.debug("line", i + "行" + oneline+"|"+lines.size());
            // Spare width is shared among the gaps between characters, e.g. width 600, an
            // 11-character line measuring 560 gives 40 / 10 = 4 px per gap; an overflowing line
            // gets a negative gap and is squeezed.
            float line = (width - textPaint.measureText(oneline)) / (oneline.length() - 1);

            //段落末行不拉伸，字间距为正时强制为0
            if (tailLines.contains(i) && line > 0) {
                line = 0;
            }

            for (int j = 0; j < oneline.length(); j++) {
                // Each character starts after j gaps plus the measured width of the characters
                // before it.
                float eachstart = j * line + textPaint.measureText(oneline.substring(0, j));
                //超过三行时，第三行末尾几个字绘制为透明
                if (moreThanThree&&i == 2&&j>oneline.length()-5){
                    LogUtil.debug("line", i + "行" + oneline+"|"+lines.size());
                    textPaint.setColor(getResources().getColor(R.color.transparent));
                }else {
                    textPaint.setColor(getCurrentTextColor());
                }
                //逐字绘制，控制字与字之间的间隔
                String substring = oneline.substring(j, j + 1);
                // textLineSpaceExtra * i adds the XML line spacing between lines.
                canvas.drawText(substring, paddingLeft + eachstart + 0, drawY + (i * (textHeight)) + paddingTop + textLineSpaceExtra * i, textPaint);
                // Only the last character of the last line gets the tag bitmap after it.
                if (i == lines.size()-1&&j==oneline.length()-1 && isIndex) {
                    //在最后一个字后面绘制标签图片，放不下时绘制到下一行
                    BitmapDrawable d = (BitmapDrawable) getResources().getDrawable(R.drawable.sub_index_title_tag);
                    Bitmap b = d.getBitmap();
                    float measureText = textPaint.measureText("中");
                    float lastCharX = paddingLeft + eachstart + measureText;
                    LogUtil.debug("alignText", "last char x ==> " + lastCharX+ "bitmap width ==>"+b.getWidth()+"drawY ==>"+top
                    +"textLineSpaceExtra ==>"+textLineSpaceExtra+"width==>"+width);
                    float drawx = 0;
                    float drawy = 0;
                    // If the bitmap fits after the last character it sits up against the baseline;
                    // otherwise it moves to the start of the next line, and the height change is
                    // posted once so it runs after this draw.
                    if (lastCharX + b.getWidth() <= paddingLeft + width) {
                        drawx = lastCharX;
                        drawy = drawY + (i * (textHeight)) + paddingTop + textLineSpaceExtra * i - b.getHeight() + 5;
                    } else {
                        drawx = paddingLeft;
                        drawy = drawY + (i * (textHeight)) + paddingTop + textLineSpaceExtra * (i + 1) + 10;
                        if (extraline == 0) {
                            extraline = 1;
                            this.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateHeight();
                                }
                            });
                        }
                    }
                    canvas.drawBitmap(b, drawx, drawy, textPaint);

                    // Saved for onTouchEvent's hit test on the tag.
                    indexTag.top = (int) drawy;
                    indexTag.left = (int)drawx;
                    indexTag.bottom = indexTag.top + b.getHeight();
                    indexTag.right = indexTag.left + b.getWidth();
                }
            }
        }
    }

    private boolean isFuhao(char n) {
        return n == '，' || n == '.' || n == '。' || n == ',';
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (firstCalc) {
            width = this.getMeasuredWidth();
            String content1 = this.getText().toString();
            TextPaint textPaint = this.getPaint();
            lines.clear();
            tailLines.clear();
            // Java's split drops trailing empty strings, so trailing newlines add no lines.
            String[] split = content1.split("\\n");
            for (String string : split) {
                calc(textPaint, string);
            }
            measureTextViewHeight(content1,textPaint.getTextSize(),this.getMeasuredWidth()-getPaddingLeft()-getPaddingRight());
            // Line height is averaged from the hidden TextView so spacing matches what a normal
            // TextView would use for this text.
            textHeight = originalHeight * 1.0f / originalLineCount;
            textLineSpaceExtra = (lineSpacingMultiplier - 1) * textHeight + lineSpacingAdd;
            int needaddheight = (int) ((textHeight + textLineSpaceExtra) * (lines.size() - originalLineCount));
            setPaddingFromMe = true;
            LogUtil.debug("originalPaddingBottom", originalPaddingBottom + "==>originalPaddingBottom||" + needaddheight + "==>heightGap||" + originalHeight + "==>originalHeight||" + textHeight + "==>textHeight||");
            // Height is reset after layout whenever the hand-made line count differs from the
            // native count or exceeds maxLines.
            if (lines.size() != originalLineCount || lines.size()>getMaxLines()) {
                LogUtil.debug("originalPaddingBottom", lines.size() + "重绘" + originalLineCount);
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        updateHeight();
                    }
                });
            }
            firstCalc = false;
        }

    }

    public void setIndex(boolean index) {
        isIndex = index;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Clearing these forces onLayout to rebuild the lines and the wrapped-tag state for the
        // new text.
        firstCalc = true;
        extraline = 0;
        // With isIndex on, the last character is covered by an ImageSpan of the tag drawable;
        // setIndex therefore has to be called before setText to take effect.
        if (isIndex && text.length() > 0){
            SpannableString ss =new SpannableString(text);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            ImageSpan imgSpan = new ImageSpan(this.getContext(), R.drawable.sub_index_title_tag,DynamicDrawableSpan.ALIGN_BOTTOM);
            ss.setSpan(imgSpan, text.length()-1, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            super.setText(ss, type);
        }else {
            super.setText(text, type);
        }
    }

    public MyAlignTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextIsSelectable(false);
        TypedArray array = context.obtainStyledAttributes(attrs,
                new int[]{android.R.attr.lineSpacingExtra, android.R.attr.lineSpacingMultiplier});
        // Indexes 0 and 1 follow the order of the attribute array passed to
        // obtainStyledAttributes.
        lineSpacingAdd = array.getDimensionPixelSize(0, 0);
        lineSpacingMultiplier = array.getFloat(1, 1);
        originalPaddingBottom = getPaddingBottom();
        array.recycle();
    }

    public interface onTagClickListener{
        void onTagClick();
    }
    private onTagClickListener tagClickListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP){
            LogUtil.debug("alignText", "event.getX() ==> "+event.getX()+"event.getY() ==>"+event.getY()
            +"indexTag.right ==>"+indexTag.right+"indexTag.left ==>"+indexTag.left+"indexTag.top ==>"+indexTag.top
            +"indexTag.bottom ==>"+indexTag.bottom);
            // The bounds are strict, so a tap exactly on the tag's edge does not count.
            if (event.getX() > indexTag.left && event.getX() < indexTag.right && event.getY() > indexTag.top && event.getY() < indexTag.bottom){
                LogUtil.debug("alignText","click sucess");
                if (tagClickListener != null){
                    tagClickListener.onTagClick();
                }
            }
        }
        // Every event is consumed and super is never called, so the base TextView's own touch
        // handling does not run.
        return true;
    }

    public void setOnTagClickListener(onTagClickListener Listener) {
        tagClickListener = Listener;
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Only padding set from outside updates the remembered bottom padding.
        if (!setPaddingFromMe) {
            originalPaddingBottom = bottom;
        }
        setPaddingFromMe = false;
        super.setPadding(left, top, right, bottom);
    }
}
