/*
 * Builds the popup's panel as a vertical stack: a header bar with cancel, title and confirm; an
 * optional divider; a body from the subclass that takes the remaining height; and an optional
 * footer. The public style fields are read whenever the panel is built, which happens on each
 * show(), so changes apply from the next show. Presetting headerView, titleView, footerView or
 * bodyView replaces the default parts. The body and title views are kept across shows and are
 * detached from their previous parent before being added again. Tapping either button starts
 * dismissal and then calls onCancel() or onConfirm().
 */
package app.picker;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirobex.ceolesson.util.BaseUtil;

/**
 * 用户输入的弹出窗口
 */

public abstract class ConfirmPopupView<V extends View> extends BasePopupView<View>{
    /**
     * When set, it is used as the whole header and no cancel or confirm button is created.
     */
    public View headerView;
    public TextView cancelButton;
    public TextView confirmButton;
    public View titleView;
    public View footerView;
    public View bodyView;

    public boolean showDivider = true;
    public int dividerColor    = 0xFFDDDDDD;
    /**
     * Used directly as a layout height, so it is in pixels, not dp.
     */
    public int dividerHeight   = 1;

    /****************** 样式部分，提供修改 ********************/
    public int titleBgColor    = Color.WHITE;
    /**
     * Converted with BaseUtil.dip2px when the header is built.
     */
    public int titleHeight     = 46;//dp

    public int buttonPaddingDp = 15;//dp
    public int paddingTopDp    = 0;//dp
    public int paddingBottomDp = 0;//dp

    public boolean cancelVisible     = true;

    /**
     * An empty text leaves the button or title without text; the constructor replaces the two
     * button defaults.
     */
    public CharSequence cancelText   = "";
    public CharSequence confirmText  = "";
    public CharSequence titleText    = "";

    /**
     * Each normal and pressed pair is passed together to BaseUtil.toColorStateList for the button
     * text.
     */
    public int cancelNormalColor     = Color.GRAY;
    public int confirmNormalColor    = 0xFF2DC4B9;
    public int titleColor            = 0xFF555555;
    public int cancelPressedColor    = Color.GRAY;
    public int confirmPressedColor   = 0xFF27C2B6;

    /**
     * Applied in dip units; a value of 0 keeps the TextView's default size.
     */
    public int cancelTextSize    = 15;
    public int confirmTextSize   = 15;
    public int titleTextSize     = 16;

    public int backgroundColor    = Color.WHITE;

    public ConfirmPopupView(Activity context) {
        super(context);

        // The platform's localised cancel and OK labels become the default button texts.
        cancelText  = context.getString(android.R.string.cancel);
        confirmText = context.getString(android.R.string.ok);
    }

    @Override
    public final View createContentView()  {
        LinearLayout contentContainer = new LinearLayout(getContext());
        contentContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer.setBackgroundColor(backgroundColor);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setGravity(Gravity.CENTER);
        contentContainer.setPadding(0,0,0,0);
        contentContainer.setClipToPadding(false);

        View header = createHeaderView();
        if(header != null)
            contentContainer.addView(header);

        if(showDivider){
            View dividerView = new View(getContext());
            dividerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight));
            dividerView.setBackgroundColor(dividerColor);
            contentContainer.addView(dividerView);
        }

        // The body is created once and reused on later shows; createBodyView must not return null,
        // since setPadding follows.
        if(bodyView == null)
            bodyView = createBodyView();
        int padTopPx = 0, padBottomPx = 0;
        // Only positive dp values are converted; zero or negative values leave the padding at 0
        // px.
        if (paddingTopDp > 0)
            padTopPx = BaseUtil.dip2px(getContext(), paddingTopDp);
        if (paddingBottomDp > 0)
            padBottomPx = BaseUtil.dip2px(getContext(), paddingBottomDp);

        bodyView.setPadding(0, padTopPx, 0, padBottomPx);
        // On a second show, the reused body is still a child of the previous panel; adding a view
        // that already has a parent throws IllegalStateException.
        ViewGroup parent = (ViewGroup) bodyView.getParent();
        if(parent != null)
            parent.removeView(bodyView);
        // A height of 0 with weight 1 makes the body take whatever height the header, divider and
        // footer leave.
        contentContainer.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0,1));

        View footer = createFooterView();
        if(footer != null)
            contentContainer.addView(footer);

        return contentContainer;
    }

    @Nullable
    public View createFooterView(){
        if(footerView != null)
            return footerView;

        // No footer by default; subclasses can override this or set footerView.
        return null;
    }
    
    @Nullable
    public View createHeaderView() {
        if(headerView != null)
            return headerView;

        RelativeLayout headerContainer = new RelativeLayout(getContext());
        headerContainer.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BaseUtil.dip2px(getContext(), titleHeight)));
        headerContainer.setBackgroundColor(titleBgColor);
        headerContainer.setGravity(Gravity.CENTER_VERTICAL);

        cancelButton = new TextView(getContext());
        // GONE takes the cancel button out of the layout entirely instead of leaving an empty
        // slot.
        cancelButton.setVisibility(cancelVisible ? View.VISIBLE : View.GONE);
        RelativeLayout.LayoutParams cancelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        cancelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT,RelativeLayout.TRUE);
        cancelParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

        cancelButton.setLayoutParams(cancelParams);
        cancelButton.setBackgroundColor(Color.TRANSPARENT);
        cancelButton.setGravity(Gravity.CENTER);
        // The same pixel padding is reused for the confirm button's sides and the title's margins.
        int padding = BaseUtil.dip2px(getContext(), buttonPaddingDp);
        cancelButton.setPadding(padding,0,padding,0);
        if(!TextUtils.isEmpty(cancelText))
            cancelButton.setText(cancelText);
        cancelButton.setTextColor(BaseUtil.toColorStateList(cancelNormalColor, cancelPressedColor));
        if(cancelTextSize != 0)
            cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() only starts the exit animation, so onCancel runs while the popup is
                // still on screen.
                dismiss();
                onCancel();
            }
        });

        headerContainer.addView(cancelButton);

        if(titleView == null) {
            // The default title is built only once and reused, so later changes to titleText or
            // titleColor do not reach an existing titleView.
            TextView tv = new TextView(getContext());
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.leftMargin = titleParams.rightMargin = BaseUtil.dip2px(getContext(), buttonPaddingDp);
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);
            tv.setLayoutParams(titleParams);
            tv.setGravity(Gravity.CENTER);
            if (!TextUtils.isEmpty(titleText))
                tv.setText(titleText);

            tv.setTextColor(titleColor);
            if (titleTextSize != 0)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);

            titleView = tv;
        }

        // 标题视图在再次显示时仍挂在旧的标题栏上，先移除
        ViewGroup titleParent = (ViewGroup) titleView.getParent();
        if(titleParent != null)
            titleParent.removeView(titleView);
        headerContainer.addView(titleView);

        /**
         * --------------------确定按钮----------
         */
        confirmButton = new TextView(getContext());

        RelativeLayout.LayoutParams confirmParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        confirmParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,RelativeLayout.TRUE);
        confirmParams.addRule(RelativeLayout.CENTER_VERTICAL,RelativeLayout.TRUE);

        confirmButton.setLayoutParams(confirmParams);
        confirmButton.setBackgroundColor(Color.TRANSPARENT);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setPadding(padding,0,padding,0);
        if(!TextUtils.isEmpty(confirmText))
            confirmButton.setText(confirmText);

        confirmButton.setTextColor(BaseUtil.toColorStateList(confirmNormalColor, confirmPressedColor));
        if(confirmTextSize != 0)
            confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                onConfirm();
            }
        });

        headerContainer.addView(confirmButton);

        return headerContainer;
    }

    public void setConfirmTextColor(@ColorInt int textColor) {
        // Once the header exists, the colour goes straight to the button; before that, only
        // confirmNormalColor is stored, and it is combined with confirmPressedColor on the next
        // build.
        if(confirmButton != null)
            confirmButton.setTextColor(textColor);
        else
            confirmNormalColor = textColor;
    }

    /**
     * Called after dismiss() has started, while the exit animation plays.
     */
    public abstract void onConfirm();
    public void onCancel(){}

    @NonNull
    public abstract V createBodyView();
}
