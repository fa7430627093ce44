/*
 * Adds wheel-styling fields to the confirm popup; subclasses still supply the body view and
 * onConfirm(). Each instance gets its own WheelView.Config.
 */
package app.picker;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.brirobex.commonview.pictimeview.WheelView;

public abstract class WheelPickerView extends ConfirmPopupView<View> {
    public float lineSpacing     = 2f;
    public int   lineColor       = 0xFFFFFFFF;
    public Typeface typeface     = Typeface.DEFAULT;
    public int normalTextColor   = 0xFF999999;
    public int selectedTextColor = 0xFF333333;
    /**
     * Five rows are visible by default, and the wheels loop unless cyclic is set to false.
     */
    public int visibleItemCount  = 5; //显示内容数
    public boolean cyclic        = true; //是否循环

    public boolean showLabel     = false; //是否显示标签（如 年、月、日）
    public boolean dividerVisible = true; //是否显示分割线
    /**
     * Stored as pixels; the default is -1.
     */
    public int textPadding       = -1; //文字左右留白（像素）

    public WheelView.Config wheelConfig = new WheelView.Config();

    public WheelPickerView(Activity context) {
        super(context);
    }

    public void setShowLabel(boolean showLabel) {
        this.showLabel = showLabel;
    }

    public void setLabelTextSize(int labelTextSize) {
    }
}
