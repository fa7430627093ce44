/*
 * Shows a bottom-anchored popup by adding an inflated overlay into the activity's content
 * FrameLayout, instead of opening a separate window. Subclasses supply the panel through
 * createContentView(), and show() places it in contentContainer. Enter and exit animations play on
 * contentContainer, while mask fades play on outerContainer. dismiss() starts the exit animations
 * and removes the overlay once they end. The contentShown and dismissing flags keep repeated show
 * and dismiss calls from stacking. The back key and a touch on the outer area both lead to
 * dismiss().
 */
package app.picker;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import xtom.frame.R;

/**
 * The DialogInterface listener methods let an instance be attached to a dialog, and both forward
 * to dismiss().
 */
public abstract class BasePopupView<V extends View> implements DialogInterface.OnKeyListener, DialogInterface.OnDismissListener {
    public Activity activity;
    /**
     * Set to true in show() before the overlay is attached, and cleared only in removeFromDecor();
     * it keeps isShowing() true while the exit animation runs.
     */
    public boolean  contentShown;
    /**
     * Stays true from the start of dismiss() until the overlay is removed, so taps or key presses
     * during the exit animation are ignored.
     */
    public boolean  dismissing;

    public ViewGroup         popupView;
    public ViewGroup       outerContainer;
    public ViewGroup      contentContainer;
    public ViewGroup          contentRoot;
    public Animation                inAnim;
    public Animation               outAnim;
    public Animation           maskInAnim;
    public Animation          maskOutAnim;

    /**
     * Full width, height sized to its content, and pinned to the bottom of the overlay.
     */
    public final FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

    /**
     * initView() runs inside this constructor, so a subclass override of createInAnim or
     * createOutAnim runs before the subclass's own field initialisers.
     */
    public BasePopupView(Activity activity) {
        this.activity = activity;

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int widthPixels   = dm.widthPixels;
        int heightPixels  = dm.heightPixels;
        float density     = dm.density;

        initView();
    }

    public final void initView(){
        inAnim  = createInAnim();
        outAnim = createOutAnim();

        maskInAnim  = AnimationUtils.loadAnimation(activity, R.anim.alpha_in3);
        maskOutAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_out3);

        contentRoot = (ViewGroup)activity.getWindow().getDecorView().findViewById(android.R.id.content);     //获取系统布局FrameLayout
        // Inflated with contentRoot as the parent for its layout parameters but not attached;
        // showInDecor() attaches it later.
        popupView   = (ViewGroup) LayoutInflater.from(activity).inflate(com.brirobex.ceolesson.R.layout.layout_basepickerview, contentRoot, false);
        popupView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        contentContainer = popupView.findViewById(com.brirobex.ceolesson.R.id.content_container);
        contentContainer.setLayoutParams(contentParams);

        outerContainer	= popupView.findViewById(com.brirobex.ceolesson.R.id.outmost_container);

        // Outside-touch dismissal is on by default; this call must come after popupView is
        // assigned, because the method does nothing while popupView is null.
        setOutsideTouchDismiss(true);

        // The overlay must be focusable so that the back key reaches keyListener; show() requests
        // focus after attaching it.
        popupView.setFocusable(true);
        popupView.setFocusableInTouchMode(true);
        popupView.setOnKeyListener(keyListener);
    }

    public Context getContext(){
        return activity;
    }

    public Animation createInAnim(){
        return AnimationUtils.loadAnimation(activity, R.anim.bottom_in);
    }

    public Animation createOutAnim(){
        return AnimationUtils.loadAnimation(activity, R.anim.bottom_out);
    }

    public boolean isShowing(){
        // Counts as showing if the overlay is attached or the flag is set, which covers both the
        // enter and exit phases.
        return popupView.getParent() != null || contentShown;
    }

    public void show() {
        if (isShowing())
            return;

        // The content view is rebuilt and swapped in on every show, so subclass style fields
        // changed between shows take effect.
        setContent(createContentView());
        contentShown = true;
        showInDecor(popupView);
        popupView.requestFocus();
    }

    public void dismiss() {
        // An early return stops a second dismiss during the exit animation from registering
        // another listener or restarting the animation.
        if (dismissing || !isShowing())	// prevent duplicate dismiss
            return;

        dismissing = true;
        if (outAnim == null)
            outAnim = createOutAnim();

        if(maskOutAnim == null)
            maskOutAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_out3);

        outAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //注意 removeFromDecor 要放到队列中执行
                contentRoot.post(new Runnable() {
                    @Override
                    public void run() {
                        // Posting defers the removal until after the animation callback returns,
                        // instead of detaching the view from inside its own animation's end event.
                        removeFromDecor();
                    }
                });
            }
        });

        contentContainer.startAnimation(outAnim);
        outerContainer.startAnimation(maskOutAnim);
    }

    public void removeFromDecor() {
        contentRoot.removeView(popupView);
        // Both flags are reset here, which is what allows show() to run again.
        contentShown = false;
        dismissing = false;
    }

    public final void showInDecor(View contentPop) {
        // Attached as the last child of the content FrameLayout, so it draws above the activity's
        // views.
        contentRoot.addView(contentPop);
        if (inAnim == null) {
            inAnim = createInAnim();
        }

        if(maskInAnim == null)
            maskInAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_in3);

        contentContainer.startAnimation(inAnim);
        outerContainer.startAnimation(maskInAnim);
    }

    public boolean onBackPressed() {
        dismiss();
        // Returns false even though it dismisses, so the press is not reported as handled.
        return false;
    }

    public void setContent(View view){
        contentContainer.removeAllViews();
        contentContainer.addView(view);
    }

    public abstract V createContentView();

    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN triggers dismiss; returning false leaves the event unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN)
                dismiss();

            return false;
        }
    };

    /**
     * Has no effect before popupView exists, and returns this so calls can be chained.
     */
    public BasePopupView setOutsideTouchDismiss(boolean dismiss){
        if(popupView != null){
            View outside = popupView.findViewById(com.brirobex.ceolesson.R.id.outmost_container);
            if (dismiss)
                outside.setOnTouchListener(touchListener);
            else
                outside.setOnTouchListener(null);
        }
        return this;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        dismiss();
    }

    public View.OnKeyListener keyListener = new View.OnKeyListener() {

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes the back key-down only while showing; other keys, and back when hidden,
            // pass through.
            if (keyCode == KeyEvent.KEYCODE_BACK
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && isShowing()) {

                dismiss();

                return true;
            }

            return false;
        }
    };

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Dialog key hook: back key-down goes to onBackPressed(), and false is always returned so
        // the dialog still handles the key itself.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
        }

        return false;
    }
}
