/*
 * Shows a full-screen popup with a text span and up to five action buttons, for acting on a tapped
 * value such as a phone number. Callers set the span text, give each button a type constant,
 * choose which button rows are visible and then call show. A button's type sets both its label and
 * the tag that onClick switches on to dial, save a contact or copy the text. Showing slides the
 * panel in and fades in a dim backdrop. Dismissing plays the reverse animations and only closes
 * the PopupWindow when the backdrop fade-out ends.
 */
package com.brirobex.ceolesson.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirobex.ceolesson.R;

import k.auth.BaseEntity;
import app.util2.ToastUtil;

public class SpanablePopupMenu extends BaseEntity implements View.OnClickListener {
    /**
     * The action type constants (1 to 5) are stored as button tags and switched on in both
     * setbttext and onClick, so a new action needs a case in each.
     */
    public static final int ADD_DD = 1;
    public static final int ADD_TEAM = 2;
    private Context mContext;
    private PopupWindow mWindow;
    private ViewGroup mViewGroup;
    private View upview;
    public static final int DAIL_PHONE = 3;
    public static final int SAVE_PHONE = 4;
    public static final int COPY_CONTENT = 5;

    private Button bt1, bt2, bt3, bt4, bt5;
    private View menulay_1, menulay_2, menulay_3, menulay_4, menulay_5;
    private LinearLayout layoutcontainer, popview;//popview用于做底部显示的动画，layoutcontainer放置背景
    /**
     * Is true from the start of the fade-out until it ends, so dimiss ignores further requests
     * while the exit animation runs.
     */
    private Boolean isDissmissing = false;

    private TextView spantext, maybetext;

    /**
     * Each field records the last type passed to the matching setbtNtype.
     */
    private int poptype_1, poptype_2, poptype_3, poptype_4, poptype_5;

    public SpanablePopupMenu(Context context) {
        mContext = context;
        mWindow = new PopupWindow(mContext);
        mWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        mWindow.setBackgroundDrawable(new BitmapDrawable());
        // The layout is inflated without a parent and becomes the window content at the end of the
        // constructor.
        mViewGroup = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.spanablepopup, null);
        upview = mViewGroup.findViewById(R.id.upview);
        upview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the backdrop stops a second tap from queuing another dismiss; show
                // re-enables it.
                view.setClickable(false);
                dimiss();
            }
        });
        spantext = (TextView) mViewGroup.findViewById(R.id.spantext);
        maybetext = (TextView) mViewGroup.findViewById(R.id.maybetext);
        bt1 = (Button) mViewGroup.findViewById(R.id.popbt1);
        bt2 = (Button) mViewGroup.findViewById(R.id.popbt2);
        bt3 = (Button) mViewGroup.findViewById(R.id.popbt3);
        bt4 = (Button) mViewGroup.findViewById(R.id.popbt4);
        bt5 = (Button) mViewGroup.findViewById(R.id.popbt5);
        menulay_1 = mViewGroup.findViewById(R.id.menulay_1);
        menulay_2 = mViewGroup.findViewById(R.id.menulay_2);
        menulay_3 = mViewGroup.findViewById(R.id.menulay_3);
        menulay_4 = mViewGroup.findViewById(R.id.menulay_4);
        menulay_5 = mViewGroup.findViewById(R.id.menulay_5);
        layoutcontainer = (LinearLayout) mViewGroup.findViewById(R.id.pop_container);
        popview = (LinearLayout) mViewGroup.findViewById(R.id.pop_view);
        mWindow.setContentView(mViewGroup);
    }

    /**
     * Only the backdrop fade-out has a listener, so it decides when the window closes; the panel
     * slide-out runs alongside it. Both views are made INVISIBLE first so they stay hidden once
     * the animations finish.
     */
    private void popdissmissanimation() {
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.alpha_out);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isDissmissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the dim colour before dismissing; show sets the half-transparent colour
                // again.
                layoutcontainer.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                mWindow.dismiss();
                isDissmissing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        popview.setVisibility(View.INVISIBLE);
        popview.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.bottom_out));
        layoutcontainer.setVisibility(View.INVISIBLE);
        layoutcontainer.setAnimation(a);
    }

    /**
     * Always sets the tag and makes this class the listener, which replaces any listener given
     * earlier through setbtNlisner. An unknown type leaves the label unchanged, and onClick then
     * does nothing for that button.
     */
    private void setbttext(Button bt, int type) {
        bt.setTag(type);
        bt.setOnClickListener(this);
        switch (type) {
            case ADD_DD:
                bt.setText("加为盯友");
                break;
            case ADD_TEAM:
                bt.setText("加入团队");
                break;
            case DAIL_PHONE:
                bt.setText("拨打电话");
                break;
            case SAVE_PHONE:
                bt.setText("保存到通讯录");
                break;
            case COPY_CONTENT:
                bt.setText("复制");
                break;
            default:
                break;
        }
    }

    public void dimiss() {
        if (!isDissmissing) {
            popdissmissanimation();
        }
    }

    public boolean isShowing() {
        return mWindow.isShowing();
    }

    @Override
    public void onClick(View view) {
        // Buttons reach this method only through setbttext, which sets an Integer tag before
        // registering the listener.
        int type = (int) view.getTag();
        // The span text is read at click time and used as the number or content for every action.
        String phonenum = spantext.getText().toString();
        switch (type) {
            case ADD_DD:
                break;
            case ADD_TEAM:
                break;
            case DAIL_PHONE:
                // ACTION_DIAL opens the dialer with the number filled in without placing the call;
                // "13912345678" becomes "tel:13912345678".
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phonenum));
                mContext.startActivity(intent);
                dimiss();
                break;
            case SAVE_PHONE:
                Intent intent1 = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent1.putExtra(ContactsContract.Intents.Insert.PHONE, phonenum);
                // A number starting with "1" and at least 11 characters long is saved as mobile,
                // and anything else as home. For example, "13912345678" is mobile, while
                // "1234567890" (10 characters) and "02812345678" are home.
                if(phonenum.startsWith("1") && phonenum.length()>10)
                    intent1.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                else
                    intent1.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME);
                mContext.startActivity(intent1);
                dimiss();
                break;
            case COPY_CONTENT:
                // Uses the older android.text clipboard API; setText stores the span's current
                // text.
                ClipboardManager clip = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                clip.setText(spantext.getText());
                ToastUtil.showShortMessage(mContext.getApplicationContext(),"已复制");
                dimiss();
                break;
            default:
                break;
        }
    }

    public void setMaybetext(String str) {
        maybetext.setText(str);
    }

    public void setSpantext(String str) {
        spantext.setText(str);
    }

    /**
     * If setbt1type is called after this, this class becomes the listener again, so call this last
     * to keep a custom listener.
     */
    public void setbt1lisner(View.OnClickListener onClickListener) {
        bt1.setOnClickListener(onClickListener);
    }

    public void setbt1type(int type) {
        poptype_1 = type;
        setbttext(bt1, type);
    }

    /**
     * Sets visibility on the row container rather than the button; pass View.VISIBLE, INVISIBLE or
     * GONE.
     */
    public void setbt1visable(int i) {
        menulay_1.setVisibility(i);
    }

    public void setbt2lisner(View.OnClickListener onClickListener) {
        bt2.setOnClickListener(onClickListener);
    }

    public void setbt2type(int type) {
        poptype_2 = type;
        setbttext(bt2, type);
    }

    public void setbt2visable(int i) {
        menulay_2.setVisibility(i);
    }

    public void setbt3lisner(View.OnClickListener onClickListener) {
        bt3.setOnClickListener(onClickListener);
    }

    public void setbt3type(int type) {
        poptype_3 = type;
        setbttext(bt3, type);
    }

    public void setbt3visable(int i) {
        menulay_3.setVisibility(i);
    }

    public void setbt4lisner(View.OnClickListener onClickListener) {
        bt4.setOnClickListener(onClickListener);
    }

    public void setbt4type(int type) {
        poptype_4 = type;
        setbttext(bt4, type);
    }

    public void setbt4visable(int i) {
        menulay_4.setVisibility(i);
    }

    public void setbt5lisner(View.OnClickListener onClickListener) {
        bt5.setOnClickListener(onClickListener);
    }

    public void setbt5type(int type) {
        poptype_5 = type;
        setbttext(bt5, type);
    }

    public void setbt5visable(int i) {
        menulay_5.setVisibility(i);
    }

    /**
     * Re-enables the backdrop tap that an earlier dismiss disabled, dims the container and shows
     * the window centred. It then starts the panel slide-in and backdrop fade-in, so the window is
     * on screen before the views animate.
     */
    public void show(){
        upview.setClickable(true);
        bt3.setClickable(true);
        layoutcontainer.setBackgroundColor(mContext.getResources().getColor(R.color.transhalf));
        mWindow.showAtLocation(mViewGroup, Gravity.CENTER, 0, 0);
        popview.setVisibility(View.VISIBLE);
        Animation a = AnimationUtils.loadAnimation(mContext, R.anim.bottom_in);
        popview.setAnimation(a);
        layoutcontainer.setVisibility(View.VISIBLE);
        layoutcontainer.setAnimation(AnimationUtils.loadAnimation(mContext, R.anim.alpha_in));
    }

}
